/*
 * Rings the app with a call push that the stub builds for a freshly approved e-consult. The tests
 * then drive what the ringing notification leads to: the full-screen IncomingCallActivity, the
 * notification's own hang-up view and its delete intent. Outcomes are checked on the activity
 * started, or on the receivedEndCall event that CallSteps.DoctorSocket receives. Each test first
 * sets what is on top, because that decides whether the app rings.
 */
package com.bralerix.patientapp.call

import android.app.Notification
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bralerix.patientapp.IncomingCallActivity
import com.bralerix.patientapp.R
import com.bralerix.patientapp.call.CallSteps.s
import com.bralerix.patientapp.notification.model.NotificationPayload
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import com.bralerix.patientapp.ui.agora.VideoChatViewActivity
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The doctor's call arrives as a push (StubBackend.startCall gives its payload); answering opens the call, declining tells the doctor. */
@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    /**
     * Looked up by the incoming-call builder's fixed ID on each access, and null while nothing
     * rings.
     */
    private val ringing get() = CallSteps.notifications(app.context).getNotification(IncomingCallNotificationBuilder.NOTIFICATION_ID)

    private fun ring(doctorID: String = "103"): NotificationPayload {
        // approvedEConsult books and approves an appointment with doctorID; startCall turns its
        // requestID into the call's push payload.
        val payload = StubBackend.startCall(CallSteps.approvedEConsult(app, doctorID).s("requestID"))
        CallSteps.push(app.context, payload.toString())
        // Decoding the same JSON gives the payload object that the tests compare with what the app
        // passes on.
        return Json.decodeFromString(payload.toString())
    }

    @Test
    fun anIncomingCallRingsAndAnsweringOpensTheCall() {
        // null puts the app in the background.
        CallSteps.onTop(app.context, null)
        val call = ring()
        CallSteps.until { ringing != null }
        assertEquals(Notification.CATEGORY_CALL, ringing.category)

        // Builds the incoming-call screen from the intent that the full-screen PendingIntent
        // holds.
        val incoming = Robolectric.buildActivity(IncomingCallActivity::class.java, shadowOf(ringing.fullScreenIntent).savedIntent).setup().get()
        assertEquals("Dr. Liza Ramos Villanueva", incoming.findViewById<TextView>(R.id.caller_name).text.toString())
        incoming.findViewById<View>(R.id.answer_call_button).performClick()

        // The answer button's effect is read as the next activity started on the context.
        val started = shadowOf(app.context).nextStartedActivity
        assertEquals(VideoChatViewActivity::class.java.name, started.component!!.className)
        assertEquals(call, started.getSerializableExtra("NotificationPayload"))
        // Answering must also remove the ringing notification.
        assertNull(ringing)
    }

    @Test
    fun decliningTellsTheDoctor() = CallSteps.DoctorSocket().use { doctor ->
        CallSteps.onTop(app.context, null)
        val call = ring()
        // Builds the screen directly from the payload, without waiting for the notification.
        val intent = Intent(app.context, IncomingCallActivity::class.java).putExtra("NotificationPayload", call)
        Robolectric.buildActivity(IncomingCallActivity::class.java, intent).setup().get().findViewById<View>(R.id.hang_up_button).performClick()

        val end = doctor.nextEnd()
        // Reads PID, DID, AID and action from the event, in that order, to compare with the
        // payload's IDs and the decline text.
        assertEquals(listOf(call.patientID, call.doctorID, call.appointmentID, "Patient declined the call"), listOf("PID", "DID", "AID", "action").map(end::getString))
    }

    @Test
    fun hangingUpOnTheNotificationTellsTheDoctorItWasDeclined() = CallSteps.DoctorSocket().use { doctor ->
        CallSteps.onTop(app.context, null)
        val call = ring()
        CallSteps.until { ringing != null }
        // Inflates the expanded RemoteViews into a throwaway FrameLayout so that its hang-up
        // button can be clicked.
        ringing.bigContentView.apply(app.context, FrameLayout(app.context)).findViewById<View>(R.id.hang_up_button).performClick()

        val end = doctor.nextEnd()
        assertEquals(listOf(call.appointmentID, "Patient declined the call"), listOf("AID", "action").map(end::getString))
    }

    @Test
    fun aCallLeftUnansweredTellsTheDoctorAndTheNextCallRingsAsItsOwn() = CallSteps.DoctorSocket().use { doctor ->
        CallSteps.onTop(app.context, null)
        val call = ring()
        CallSteps.until { ringing != null }
        // Swiped away or timed out (30 s): the notification's delete intent.
        ringing.deleteIntent.send()

        val end = doctor.nextEnd()
        assertEquals(listOf(call.appointmentID, "Patient did not answer the call"), listOf("AID", "action").map(end::getString))
        // No notification of any kind may remain after the delete intent.
        assertTrue(CallSteps.notifications(app.context).allNotifications.isEmpty())

        // The next call, another doctor's, rings and answers as its own.
        val next = ring("102")
        CallSteps.until { ringing != null }
        // The new full-screen intent must carry the second call's payload, not the first.
        assertEquals(next, shadowOf(ringing.fullScreenIntent).savedIntent.getSerializableExtra("NotificationPayload"))
    }

    @Test
    fun noRingingOverTheCallScreen() {
        // Marks the call screen as the top activity.
        CallSteps.onTop(app.context, VideoChatViewActivity::class.java)
        ring()
        // Runs two seconds of main-looper tasks so that any delayed ringing would have been
        // posted.
        CallSteps.idle(2000)
        assertNull(ringing)
    }
}
