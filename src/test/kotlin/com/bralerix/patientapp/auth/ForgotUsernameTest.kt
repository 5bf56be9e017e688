/*
 * Checks username recovery from the sign-in screen. submit() fills the e-mail and names, picks a
 * fixed birth date and submits, and the two tests differ only in the e-mail. The stub's last code
 * for the address holding the username shows that the username was mailed.
 */
package com.bralerix.patientapp.auth

import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Recover a forgotten username by e-mail. */
@RunWith(RobolectricTestRunner::class)
class ForgotUsernameTest {
    @get:Rule
    val app = AppRule()

    private fun submit(email: String) {
        app.openSignIn()
        app.tap("Forgot Username?")
        app.fill(email, "Juan", "Dela Cruz")
        app.tap("Date of Birth")
        pickDate(1985, 3, 21)
        app.tap("Submit")
    }

    @Test
    fun theUsernameIsMailedToTheAccountsAddress() {
        submit("demo.patient@mail.test")
        app.waitFor("Username retrieval successful")
        assertEquals("demo.patient", StubBackend.lastCode("demo.patient@mail.test"))
    }

    @Test
    fun detailsOfNoAccountAreReported() {
        submit("someone.else@mail.test")
        app.waitFor("No account matches these details.")
    }
}
