/*
 * Covers the sign-up branch that starts from an existing patient record. openPinStep() answers Yes
 * at account creation and waits for the PIN form. A found record must fill the sign-up form with
 * its names and birth date, while a blank form and an unknown PIN are each reported.
 */
package com.bralerix.patientapp.auth

import com.bralerix.patientapp.testing.AppRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Find my patient record by its Unique Patient PIN and date of birth. */
@RunWith(RobolectricTestRunner::class)
class UniquePatientPinTest {
    @get:Rule
    val app = AppRule()

    private fun openPinStep() {
        app.tap("Create an account")
        app.tap("Yes")
        app.waitFor("Unique Patient PIN")
    }

    @Test
    fun theFoundRecordFillsTheSignUpForm() {
        openPinStep()
        app.fill("UPP-2001")
        app.tap("Date of Birth")
        // The date picked here is the one that must match the record for UPP-2001.
        pickDate(1990, 5, 14)
        app.tap("Continue")
        app.waitFor("Ana")
        app.waitFor("Lim")
        // The picked date 1990, 5, 14 shows in the form as month-day-year.
        app.waitFor("05-14-1990")
    }

    @Test
    fun aMissingFieldOrAnUnknownPinIsReported() {
        openPinStep()
        app.tap("Continue")
        app.waitFor("Please fill in all required fields")
        app.fill("UPP-9999")
        app.tap("Date of Birth")
        pickDate(1990, 5, 14)
        app.tap("Continue")
        app.waitFor("No patient record matches this Unique Patient PIN and date of birth.")
    }
}
