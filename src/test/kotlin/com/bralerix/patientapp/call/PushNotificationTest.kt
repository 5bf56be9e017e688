package com.bralerix.patientapp.call

import androidx.test.core.app.ActivityScenario
import com.bralerix.patientapp.MainActivity
import com.bralerix.patientapp.base.NotificationBuilder
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Pushes about appointments and messages (base/NotificationServiceExtension -> NotificationBuilder) and the badges they leave. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class PushNotificationTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    private val shown get() = CallSteps.notifications(app.context).getNotification(NotificationBuilder.NOTIFICATION_ID)
    private val badges get() = runBlocking { app.store.getActiveNotification().first().orEmpty() }

    private fun payload(action: String, sentAt: Long = System.currentTimeMillis() / 1000) =
        """{"PID":"1","DID":"103","AID":"1001","action":"$action","sentAt":$sentAt}"""

    /** The doctor approves; the push shows a notification whose tap opens that appointment's details, and the appointment badge is set. */
    @Test
    fun anApprovedAppointmentPushOpensItsDetails() {
        CallSteps.onTop(app.context, null)
        CallSteps.approvedEConsult(app)
        val push = StubBackend.outbox("patient-1").last().jsonObject["payload"]!!
        CallSteps.push(app.context, push.toString())

        assertEquals("Your appointment has been approved", shadowOf(shown).contentTitle)
        CallSteps.until { "APPOINTMENT-0" in badges }
        val tap = shadowOf(shown.contentIntent).savedIntents.last()
        ActivityScenario.launch<MainActivity>(tap).use {
            app.waitFor("Preferred")
            app.waitFor("Dr. Liza Ramos Villanueva")
        }
    }

    /** A message push links to the chat resolver of that doctor and patient (the nav graph's cloudmdapp://chat/{doctorId}/{patientId}). */
    @Test
    fun aMessagePushLinksToTheChatWithThatDoctor() {
        CallSteps.onTop(app.context, null)
        CallSteps.push(app.context, payload("cloudpx-message-received"))

        assertEquals("You have a new message", shadowOf(shown).contentTitle)
        assertEquals("cloudmdapp://chat/103/1", shadowOf(shown.contentIntent).savedIntents.last().dataString)
    }

    /** The 60-second rule: a push sent more than a minute ago shows nothing but still sets its badge; one within the minute shows. */
    @Test
    fun onlyAPushOfTheLastMinuteIsShownButEachSetsItsBadge() {
        CallSteps.onTop(app.context, null)
        val now = System.currentTimeMillis() / 1000
        CallSteps.push(app.context, payload("appointment-cancelled", sentAt = now - 61))
        CallSteps.until { "APPOINTMENT-2" in badges }
        assertNull(shown)

        CallSteps.push(app.context, payload("appointment-cancelled", sentAt = now - 55))
        assertEquals("Your appointment has been cancelled", shadowOf(shown).contentTitle)
    }

    @Test
    fun nothingIsShownWhileTheAppIsOnTop() {
        CallSteps.onTop(app.context, MainActivity::class.java)
        CallSteps.push(app.context, payload("cloudpx-message-received"))
        CallSteps.until { "INBOX" in badges }
        assertNull(shown)
    }

    /** Messages badge the inbox, orders the order tab, appointments the appointment tab of their state (approved 0, waiting for payment 1, others 2). */
    @Test
    fun eachActionBadgesItsTab() {
        CallSteps.onTop(app.context, null)
        listOf("cloudpx-message-received", "appointment-pending-waiting-for-payment", "appointment-declined", "order-created")
            .forEach { CallSteps.push(app.context, payload(it)) }
        CallSteps.until { badges == setOf("INBOX", "APPOINTMENT-1", "APPOINTMENT-2", "ORDER") }
    }
}
