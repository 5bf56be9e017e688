package com.bralerix.patientapp.call

import android.view.View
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J33-J35: the e-consult video call (Agora stand-in in stubs/agora, socket.io of the stub). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class VideoCallTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    /** J33: "Enter E-Consult" on an approved appointment opens the call, which waits for the doctor in the appointment's channel; the doctor ending it closes the screen. */
    @Test
    fun enteringTheEConsultJoinsTheAppointmentsChannelUntilTheDoctorEndsIt() {
        val appointment = CallSteps.approvedEConsult(app)
        app.compose.onAllNodesWithText("Appointments")[0].performClick()
        app.waitFor("Enter E-Consult").performClick()
        app.waitFor("Yes, start E-Consult").performClick()

        val intent = shadowOf(app.context).nextStartedActivity
        assertEquals(VideoChatViewActivity::class.java.name, intent.component!!.className)
        CallSteps.grantCallPermissions(app)
        val controller = Robolectric.buildActivity(VideoChatViewActivity::class.java, intent).create()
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
}
