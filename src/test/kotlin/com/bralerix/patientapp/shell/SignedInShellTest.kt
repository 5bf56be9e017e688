/*
 * Tests the signed-in app shell: the splash reaching Home, a sign-in elsewhere ending the session,
 * tab switching, the double back press that leaves Home, and log out. Each class has its own
 * AppRule, which signs in the seed patient before MainActivity starts. A session end is checked
 * both on screen and by the local store holding no user.
 */
package com.bralerix.patientapp.shell

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.test.espresso.Espresso
import com.bralerix.patientapp.R
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The app shell for a signed-in, validated user. */
@RunWith(RobolectricTestRunner::class)
class SignedInShellTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    /**
     * Home is recognized by the greeting with the seed patient's first name.
     */
    private fun home() = app.waitFor("Hi, Juan")

    @Test
    fun theSplashOpensHome() {
        home()
        app.waitFor("Appointments")
    }

    @Test
    fun aSignInElsewhereEndsThisSessionWithTheMultipleLoginDialog() {
        home()
        // A second sign-in ends this device's token; the next call answers 401.
        StubBackend.post("login/post", "username" to "demo.patient", "passwd" to "Demo1234")
        // Opening Appointments makes a call with the old token, which now gets the 401.
        app.waitFor("Appointments").performClick()
        app.waitFor("Multiple Login Found")
        app.waitFor("Okay").performClick()
        app.waitFor("Create an account")
        // The stored user must be cleared, not just the screen changed.
        assertNull(runBlocking { app.store.userModel.first() })
    }

    @Test
    fun tabsSwitchAndADoubleBackPressOnHomeLeaves() {
        home()
        app.waitFor("Doctors").performClick()
        app.gone("Hi, Juan")
        app.waitFor("Home").performClick()
        home()
        // Unlike a plain back press, this doesn't throw when the press closes the activity, which
        // the second press does.
        Espresso.pressBackUnconditionally()
        app.compose.waitForIdle()
        // The first press only shows the toast and leaves the activity open.
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(app.compose.activity.isFinishing)
        Espresso.pressBackUnconditionally()
        app.compose.waitForIdle()
        assertTrue(app.compose.activity.isFinishing)
    }
}

/** Log out from the profile. */
@RunWith(RobolectricTestRunner::class)
class LogOutTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun logOutFromTheProfile() {
        app.waitFor("Hi, Juan")
        // The avatar beside the greeting opens the profile.
        app.compose.onAllNodesWithContentDescription(app.context.getString(R.string.app_name))[0].performClick()
        app.waitFor("Log Out")
        // Log Out may sit below the visible part of the profile, so it is scrolled into view
        // first.
        app.compose.onNodeWithText("Log Out").performScrollTo().performClick()
        app.waitFor("Yes, Proceed").performClick()
        app.waitFor("Create an account")
        assertNull(runBlocking { app.store.userModel.first() })
    }
}
