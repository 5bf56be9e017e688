package com.bralerix.patientapp.auth

import com.bralerix.patientapp.testing.AppRule
import com.onesignal.OneSignal
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The signed-in patient is logged in to OneSignal under the session id (the served SDK runs here). The app tags the
 * anonymous user just before login, so the tag goes with the SDK's queued operations, not the new local user.
 */
@RunWith(RobolectricTestRunner::class)
class OneSignalUserTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun theSignedInPatientIsLoggedInUnderItsSessionId() {
        app.waitFor("Hi, Juan")
        app.compose.waitUntil(15_000) { OneSignal.User.externalId == "patient-1" }
    }
}
