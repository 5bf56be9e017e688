/*
 * Checks, as a signed-in patient, that the Doctors tab shows all four seed doctors and that a name
 * search cuts the list to one.
 */
package com.bralerix.patientapp.home

import com.bralerix.patientapp.testing.AppRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Doctors tab lists the doctors and searches them by name. */
@RunWith(RobolectricTestRunner::class)
class BrowseDoctorsTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun theDoctorsTabListsEveryDoctorAndASearchNarrowsIt() {
        app.openDoctors()
        app.shows(REYES, TAN, VILLANUEVA, MENDOZA)
        app.search("Tan")
        // Waiting for the new count first makes sure the search has been applied before shows
        // checks which rows remain.
        app.waitFor("We've found 1 Doctors for you")
        app.shows(TAN)
    }
}
