/*
 * Checks that a search matching no doctor shows the empty-list title and message and no seed
 * doctor row.
 */
package com.bralerix.patientapp.home

import com.bralerix.patientapp.testing.AppRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The checks the doctor jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class DoctorRulesTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun aSearchWithNoMatchShowsTheNoDoctorMessage() {
        app.openDoctors()
        app.search("Nobody")
        app.waitFor("No doctor to show")
        app.waitFor("There're no doctors to display.")
        // With no names, shows waits until none of the four seed doctors is visible.
        app.shows()
    }
}
