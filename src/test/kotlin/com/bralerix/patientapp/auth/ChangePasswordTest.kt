/*
 * Drives the signed-in change-password screen through the UI. Each test first calls open(), which
 * waits for the home greeting, opens the profile menu from the avatar and waits for the form. The
 * success case then signs in to the stub backend with the new password. The refusal case makes
 * three failing submissions, each one reusing the fields left by the one before.
 */
package com.bralerix.patientapp.auth

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Change the password while signed in (My Profile > Change Password). */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    private fun open() {
        app.waitFor("Hi, Juan")
        app.compose.onAllNodesWithContentDescription("Bralerix Patient")[0].performClick() // the avatar
        app.tap("Change Password")
        app.waitFor("Old Password")
    }

    @Test
    fun theNewPasswordIsSaved() {
        open()
        app.fill("Demo1234", "Newpass9", "Newpass9")
        app.tap("Save")
        app.gone("Old Password")
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast())
        // The new password is used to sign in to the stub, and the answer is not read; this call
        // is the test's last step.
        StubBackend.post("login/post", "username" to "demo.patient", "passwd" to "Newpass9")
    }

    @Test
    fun shortMismatchedOrWrongPasswordsAreRefused() {
        open()
        app.fill("Demo1234", "abc", "abc")
        app.tap("Save")
        app.waitFor("Password must be at least six (6) or more characters", substring = true)
        // The checks come in turn: too short, then mismatched, then wrong current password. Each
        // round changes only the fields that move on to the next fault.
        app.fill(null, "Newpass9", "Newpass8")
        app.tap("Save")
        app.waitFor("Please re-type your password first", substring = true)
        // The new field keeps "Newpass9" from the round before, so new and confirm now match. Only
        // the wrong current password is left to report.
        app.fill("Wrong123", null, "Newpass9")
        app.tap("Save")
        app.waitFor("Current password is incorrect.")
    }
}
