package com.bralerix.patientapp.appointments

import android.app.PendingIntent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import com.bralerix.patientapp.MainActivity
import com.bralerix.patientapp.appointments.AppointmentSteps.REYES
import com.bralerix.patientapp.base.NotificationBuilder
import com.bralerix.patientapp.notification.model.NotificationPayload
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import com.bralerix.patientapp.testing.StubBackendRule
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Tapping a message notification opens that conversation (the LoadingMessages resolver). */
@RunWith(RobolectricTestRunner::class)
class MessageNotificationTest {
    @get:Rule
    val stub = StubBackendRule()

    @get:Rule
    val compose = createEmptyComposeRule()

    /** Used for its steps only (network, sign-in): the app starts from the notification here. */
    private val app = AppRule(signedIn = true)

    @Test
    fun aMessageNotificationOpensTheConversation() {
        app.online()
        runBlocking { app.store.clearDataStore() }
        app.signIn()
        StubBackend.doctorMessage("1", "101", "Your results are in.")

        var tap: PendingIntent? = null
        NotificationBuilder(app.context, NotificationPayload(doctorName = REYES, patientID = "1", doctorID = "101", action = "cloudpx-message-received"))
            .build { tap = it.contentIntent }

        // The app's clock runs at about real speed here, so the splash under the resolver dialog does not
        // end (and go HOME) long before the resolver's request can answer, as it would not on a device.
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch<MainActivity>(shadowOf(tap).savedIntent).use {
            compose.waitUntil(15_000) {
                Thread.sleep(16)
                compose.mainClock.advanceTimeByFrame()
                compose.onAllNodesWithText("Write a message…", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
            }
            compose.onAllNodesWithText(REYES, useUnmergedTree = true).fetchSemanticsNodes().single()
        }
    }
}
