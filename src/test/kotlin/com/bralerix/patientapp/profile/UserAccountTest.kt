/*
 * Tests that a new mobile number is saved only after SMS verification. A wrong code is refused
 * first, then verifyMobile enters the right one and Update Account saves the number. The save is
 * confirmed by polling the server through me().
 */
package com.bralerix.patientapp.profile

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import com.bralerix.patientapp.auth.tap
import com.bralerix.patientapp.auth.typeInLast
import com.bralerix.patientapp.auth.verifyMobile
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account's mobile number, changed once the new number is verified by SMS. */
@RunWith(RobolectricTestRunner::class)
class UserAccountTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun aNewNumberIsSavedOnlyOnceItsSmsCodeIsEntered() {
        val mobile = "09175556666"
        app.openRow("User Account")
        // The number field is found by the seed account's number and replaced whole.
        app.compose.onNode(hasSetTextAction() and hasText("09170000001")).performTextReplacement(mobile)
        app.tap("Update Account")
        app.waitFor("Please verify your mobile number.")
        app.tap("Verify")
        app.waitFor("Phone validation code sent")
        // Types a code that surely differs from the one the stub sent: 000000, or 111111 when the
        // stub happened to send 000000.
        app.typeInLast("000000".takeUnless { it == StubBackend.lastCode(mobile) } ?: "111111")
        app.tap("Verify my number")
        app.waitFor("Invalid verification code.")
        app.verifyMobile(mobile)
        app.tap("Update Account")
        // Waits until the server holds the new number.
        app.compose.waitUntil(15_000) { app.me().s("mobileNumber") == mobile }
    }
}
