package com.bralerix.patientapp.call

import android.view.View
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.jsonObject
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasContentDescription
import android.view.ViewGroup
import android.content.Intent
import android.graphics.Rect
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.bralerix.patientapp.R
import com.bralerix.patientapp.call.CallSteps.s
import com.bralerix.patientapp.notification.model.NotificationPayload
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import com.bralerix.patientapp.ui.agora.VideoChatViewActivity
import io.agora.rtc.IRtcEngineEventHandler
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The e-consult video call (Agora stand-in in stubs/agora, socket.io of the stub). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class VideoCallTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    /** The call screens a test built, destroyed after it: a screen left drawn (the call's chat animates for ever) keeps the next test's Compose from going idle. */
    private val screens = mutableListOf<ActivityController<VideoChatViewActivity>>()

    @After
    fun closeScreens() = screens.forEach { it.close() }

    /** "Enter E-Consult" on an approved appointment opens the call, which waits for the doctor in the appointment's channel; the doctor ending it closes the screen. */
    @Test
    fun enteringTheEConsultJoinsTheAppointmentsChannelUntilTheDoctorEndsIt() {
        val appointment = CallSteps.approvedEConsult(app)
        app.compose.onAllNodesWithText("Appointments")[0].performClick()
        app.waitFor("Enter E-Consult").performClick()
        app.waitFor("Yes, start E-Consult").performClick()

        val intent = shadowOf(app.context).nextStartedActivity
        assertEquals(VideoChatViewActivity::class.java.name, intent.component!!.className)
        CallSteps.grantCallPermissions(app)
        val controller = Robolectric.buildActivity(VideoChatViewActivity::class.java, intent).also { screens += it }.create()
        val call = controller.get()
        var channel: String? = null
        call.mRtcEngine.addHandler(object : IRtcEngineEventHandler() {
            override fun onJoinChannelSuccess(ch: String?, uid: Int, elapsed: Int) { channel = ch }
        })
        controller.start().resume()
        CallSteps.idle()
        assertEquals(appointment.s("appointmentID"), channel)
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.llWaitingLayout).visibility)
        assertEquals("Dr. Liza Ramos Villanueva", call.findViewById<TextView>(R.id.tvDoctorName).text.toString())

        CallSteps.until(step = { StubBackend.endCall(appointment.s("requestID")) }) { call.isFinishing }
    }

    /** The call screen for a call the doctor started on [appointment] (the push payload), with camera and microphone allowed. */
    private fun inCall(appointment: JsonObject = CallSteps.approvedEConsult(app)): VideoChatViewActivity {
        val payload = Json.decodeFromString<NotificationPayload>(StubBackend.startCall(appointment.s("requestID")).toString())
        CallSteps.grantCallPermissions(app)
        val intent = Intent(app.context, VideoChatViewActivity::class.java).putExtra("NotificationPayload", payload)
        return Robolectric.buildActivity(VideoChatViewActivity::class.java, intent).also { screens += it }.setup().get().also { CallSteps.idle() }
    }

    /** The End call button, shown on a small screen, tells the doctor and closes the call screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun endingTheCallTellsTheDoctorAndClosesTheScreen() = CallSteps.DoctorSocket().use { doctor ->
        val appointment = CallSteps.approvedEConsult(app)
        val call = inCall(appointment)
        val endCall = call.findViewById<Button>(R.id.btnEndCall)
        assertTrue("End call is shown whole on a small screen", endCall.getGlobalVisibleRect(Rect()) && endCall.lineCount == 1)
        endCall.performClick()

        val end = doctor.nextEnd()
        assertEquals(listOf(appointment.s("appointmentID"), "Patient ended the call"), listOf("AID", "action").map(end::getString))
        CallSteps.until { call.isFinishing }
    }

    /** Opens the call's chat with its button (the first beside End call). */
    private fun openChat(call: VideoChatViewActivity) {
        (call.findViewById<View>(R.id.btnEndCall).parent as ViewGroup).getChildAt(0).performClick()
        CallSteps.idle()
    }

    /** Sends [text] from the open chat and waits until the appointment's doctor has it. */
    private fun sendFromChat(appointment: JsonObject, text: String) {
        app.compose.onAllNodes(hasSetTextAction()).onLast().performTextInput(text)
        app.compose.onAllNodes(hasContentDescription("Send")).onLast().performClick()
        CallSteps.until {
            StubBackend.messages(appointment.s("patientID"), appointment.s("doctorID")).lastOrNull()
                ?.let { it.jsonObject["message"]?.jsonPrimitive?.content == text } == true
        }
    }

    /** The chat button opens the appointment's chat over the call; a message sent there reaches the doctor. */
    @Test
    fun aMessageSentFromTheCallsChatReachesTheDoctor() {
        val appointment = CallSteps.approvedEConsult(app)
        openChat(inCall(appointment))
        sendFromChat(appointment, "I can hear you")
    }

    /** The system recreating the call screen (a configuration it does not handle itself) brings the same chat back. */
    @Test
    fun theCallsChatComesBackWhenTheScreenIsRecreated() {
        val appointment = CallSteps.approvedEConsult(app)
        openChat(inCall(appointment))
        screens.last().recreate()
        CallSteps.idle()
        sendFromChat(appointment, "Still there?")
    }

    /** Microphone and camera buttons toggle muting; the settings sheet's resolution is kept and announced. */
    @Test
    fun controlsMuteAndTheChosenResolutionIsKept() {
        val call = inCall()
        val mic = call.findViewById<ImageButton>(R.id.btnMute)
        val camera = call.findViewById<ImageButton>(R.id.btnVideoCall)
        mic.performClick()
        camera.performClick()
        assertTrue(mic.isSelected && camera.isSelected)
        mic.performClick()
        assertFalse(mic.isSelected)

        call.findViewById<View>(R.id.btnSettings).performClick()
        app.waitFor("640x480").performClick()
        call.supportFragmentManager.findFragmentByTag("VideoSettingDialog").let { it as DialogFragment }.dismiss()
        CallSteps.until { runBlocking { app.store.getGetResolution().first() } == 4 }
        assertEquals("Resolution updated", ShadowToast.getTextOfLatestToast())
    }
}
