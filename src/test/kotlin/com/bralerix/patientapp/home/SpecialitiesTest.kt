/*
 * Checks that Home's See all opens the speciality search and that picking Cardiology shows only
 * the one seed doctor in it.
 */
package com.bralerix.patientapp.home

import androidx.compose.ui.test.performClick
import com.bralerix.patientapp.testing.AppRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home's See all opens the specialities; one picked lists its doctors. */
@RunWith(RobolectricTestRunner::class)
class SpecialitiesTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun aPickedSpecialityListsItsDoctors() {
        app.waitFor("Hi, Juan")
        app.waitFor("See all").performClick()
        app.waitFor("Search by speciality")
        app.waitFor("Cardiology").performClick()
        // The count settles the list before shows checks which rows remain.
        app.waitFor("We've found 1 Doctors for you")
        app.shows(VILLANUEVA)
    }
}
