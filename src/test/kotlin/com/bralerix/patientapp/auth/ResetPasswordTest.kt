/*
 * Walks the forgot-password flow from sign-in, where requestCode() submits the username and waits
 * for the code screen. The success case reads the code the stub sent to the account's mobile
 * number, sets a new password and then signs in to the stub with it. The refusal case types a code
 * that is sure to differ from the sent one.
 */
package com.bralerix.patientapp.auth

import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Reset a forgotten password: username, the code sent by SMS and e-mail, a new password. */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordTest {
    @get:Rule
    val app = AppRule()

    private fun requestCode() {
        app.openSignIn()
        app.tap("Forgot Password?")
        app.fill("demo.patient")
        app.tap("Submit")
        app.waitFor("Verify and Continue")
    }

    @Test
    fun theSentCodeLetsTheUserSetANewPassword() {
        requestCode()
        // This is the code the stub last sent to the seeded account's mobile number.
        app.typeInLast(StubBackend.lastCode("09170000001"))
        app.tap("Verify and Continue")
        app.tap("Set New Password")
        app.waitFor("New Password")
        app.fill("Fresh123", "Fresh123")
        app.tap("Submit")
        app.waitFor("Password reset successful")
        // Signing in to the stub with the new password is the last step, and its answer is not
        // read.
        StubBackend.post("login/post", "username" to "demo.patient", "passwd" to "Fresh123")
    }

    @Test
    fun aWrongCodeIsRefused() {
        requestCode()
        // Whichever of the two constants differs from the sent code is typed, so the code is never
        // the right one.
        app.typeInLast(if (StubBackend.lastCode("09170000001") == "000000") "111111" else "000000")
        app.tap("Verify and Continue")
        app.waitFor("Invalid verification code.")
    }
}
