/*
 * Signs in to an account registered on the stub but never verified, which lands on the
 * verification screen. The resend path opens only after the countdown, so the main looper is moved
 * past it. The stub's outbox for the address must then hold two mails.
 */
package com.bralerix.patientapp.auth

import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** An account whose e-mail is not verified is sent to verify it, and may have the e-mail sent again. */
@RunWith(RobolectricTestRunner::class)
class VerifyEmailTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun theVerificationEmailIsResentAfterTheCountdown() {
        registerThroughBackend("maria.s")
        app.openSignIn()
        app.fill("maria.s", "Secret12")
        app.tap("Sign In")
        app.waitFor("Verify your email address")
        app.waitFor("Resend email in", substring = true)
        // Advances the main looper's clock by 61 seconds, past the countdown, without waiting in
        // real time.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        app.tap("Resend verification email")
        // The toast may come after the request returns, so the test polls for its text for up to
        // 15 seconds.
        app.compose.waitUntil(15_000) { ShadowToast.getTextOfLatestToast() == "Verification email sent" }
        assertEquals(2, StubBackend.outbox("maria.s@mail.test").size)
    }
}
