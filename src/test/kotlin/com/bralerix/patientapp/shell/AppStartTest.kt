package com.bralerix.patientapp.shell

import androidx.compose.ui.test.onAllNodesWithText
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The splash routes a new user to the sign-in choice. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun withNoStoredUserTheSplashOpensTheSignInChoice() {
        app.waitFor("Create an account")
        app.waitFor("Sign In")
    }
}

/** A newer version on the server sends a signed-in user to the force update screen. */
@RunWith(RobolectricTestRunner::class)
class ForceUpdateTest {
    @get:Rule
    val app = AppRule(signedIn = true, setUp = { StubBackend.setAppVersion("3.1.0", forceUpdate = true) })

    @Test
    fun aNewerServerVersionOpensForceUpdate() = app.waitForForceUpdate()
}

/** The same with a newer version that has fewer parts than the app's: it is still newer. */
@RunWith(RobolectricTestRunner::class)
class ForceUpdateShortVersionTest {
    @get:Rule
    val app = AppRule(signedIn = true, setUp = { StubBackend.setAppVersion("4.0", forceUpdate = true) })

    @Test
    fun aNewerTwoPartVersionOpensForceUpdate() = app.waitForForceUpdate()
}

private fun AppRule.waitForForceUpdate() {
    // The splash plays its one second in real time, as on a phone, so the version check has that second to answer.
    compose.mainClock.autoAdvance = false
    compose.waitUntil(15_000) {
        Thread.sleep(16)
        compose.mainClock.advanceTimeByFrame()
        compose.onAllNodesWithText("Update Now").fetchSemanticsNodes().isNotEmpty()
    }
    compose.mainClock.autoAdvance = true
    waitFor("Not now")
}

/** The offline banner shows while there is no connection and goes when it comes back. */
@RunWith(RobolectricTestRunner::class)
class OfflineBannerTest {
    @get:Rule
    val app = AppRule(online = false)

    @Test
    fun theBannerFollowsTheConnection() {
        app.waitFor("No internet connection")
        app.compose.runOnUiThread { app.online() }
        app.gone("No internet connection")
    }
}
