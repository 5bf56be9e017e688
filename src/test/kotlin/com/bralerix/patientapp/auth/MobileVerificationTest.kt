/*
 * Checks mobile verification on the sign-up account step. One wrong code is refused first, then
 * verifyMobile enters the code the stub actually sent, and the number must then show as verified.
 */
package com.bralerix.patientapp.auth

import androidx.compose.ui.test.onNodeWithContentDescription
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mobile number's SMS code, on sign-up's account step. */
@RunWith(RobolectricTestRunner::class)
class MobileVerificationTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun aWrongCodeIsRefusedAndTheSentCodeVerifiesTheNumber() {
        app.startSignUp("09173334444")
        app.tap("Verify my number")
        app.waitFor("Enter verification code")
        // Types "000000" unless that is the code the stub sent, and "111111" if it is, so the
        // typed code is always wrong.
        app.typeInLast("000000".takeUnless { it == StubBackend.lastCode("09173334444") } ?: "111111")
        app.tap("Verify my number")
        app.waitFor("Invalid verification code.")
        app.verifyMobile("09173334444")
        // The unmerged tree is searched, so the description is found even when a parent merges its
        // semantics.
        app.compose.onNodeWithContentDescription("verified", useUnmergedTree = true).assertExists()
    }
}
