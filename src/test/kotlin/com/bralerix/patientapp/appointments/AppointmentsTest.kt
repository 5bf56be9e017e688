package com.bralerix.patientapp.appointments

import android.content.Intent
import android.net.ConnectivityManager
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.bralerix.patientapp.appointments.AppointmentSteps.MENDOZA
import com.bralerix.patientapp.appointments.AppointmentSteps.REYES
import com.bralerix.patientapp.appointments.AppointmentSteps.TAN
import com.bralerix.patientapp.appointments.AppointmentSteps.VILLANUEVA
import com.bralerix.patientapp.appointments.AppointmentSteps.book
import com.bralerix.patientapp.appointments.AppointmentSteps.held
import com.bralerix.patientapp.appointments.AppointmentSteps.settle
import com.bralerix.patientapp.appointments.AppointmentSteps.tab
import com.bralerix.patientapp.appointments.AppointmentSteps.tap
import com.bralerix.patientapp.appointments.AppointmentSteps.unlabelledButton
import com.bralerix.patientapp.appointments.AppointmentSteps.waitForToast
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The Appointments tab and what its cards open, against the replacement backend. */
@RunWith(RobolectricTestRunner::class)
class AppointmentsTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    /** Each booking shows under the tab of its status. */
    @Test
    fun appointmentsShowUnderUpcomingPendingAndPast() {
        book(app, "101")
        StubBackend.setAppointment(book(app, "102"), status = "2")
        StubBackend.setAppointment(book(app, "104", type = "2", clinicID = "41"), status = "5")

        tab(app, "Appointments")
        app.waitFor(TAN)
        tap(app, "Pending")
        app.waitFor(REYES)
        tap(app, "Past")
        app.waitFor(MENDOZA)
        app.waitFor("Finished")
    }

    /** Past appointments page on at the end of the list (ten a page); pulling to refresh once all are shown leaves no spinner turning. */
    @Test
    fun pastAppointmentsPageOnAndARefreshAtTheEndSettles() {
        repeat(11) { StubBackend.setAppointment(book(app, "104", type = "2", clinicID = "41"), status = "5") }
        tab(app, "Appointments")
        tap(app, "Past")
        app.waitFor("Finished")
        val list = { app.compose.onAllNodes(hasScrollAction()).onLast() }
        list().performScrollToIndex(9)
        settle(app) { runCatching { list().performScrollToIndex(10) }.isSuccess }
        list().performScrollToIndex(0)
        list().performTouchInput { swipeDown() }
        settle(app) { app.compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate), useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
    }

    /** Cancel on a pending card cancels the request on the server and drops the card. */
    @Test
    fun cancelDropsThePendingRequest() {
        val id = book(app, "101")
        tab(app, "Appointments")
        tap(app, "Pending")
        app.waitFor(REYES)
        tap(app, "Cancel")
        app.gone(REYES)
        assertEquals("3", held(app, id, "status"))
    }

    /** Cancel's rule: a request the doctor declined meanwhile stays as the server has it, and its message shows. */
    @Test
    fun cancellingARequestDeclinedMeanwhileShowsTheServersMessage() {
        val id = book(app, "101")
        tab(app, "Appointments")
        tap(app, "Pending")
        app.waitFor(REYES)
        StubBackend.setAppointment(id, status = "0")
        tap(app, "Cancel")
        app.waitFor("This appointment can no longer be cancelled.")
        assertEquals("0", held(app, id, "status"))
    }

    /** Edit opens the request's details, and Update sends the new ones (the preferred date kept). */
    @Test
    fun editingAPendingRequestUpdatesIt() {
        val id = book(app, "103", cc = "Cough")
        val preferred = held(app, id, "preferredDate")
        tab(app, "Appointments")
        tap(app, "Pending")
        app.waitFor(VILLANUEVA)
        tap(app, "Edit")
        app.waitFor("Describe the problem *")
        app.compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("Fever since Monday")
        tap(app, "Update Appointment")
        waitForToast(app, "Appointment updated successfully")
        assertEquals("Fever since Monday", held(app, id, "cc"))
        assertEquals(preferred, held(app, id, "preferredDate"))
        app.waitFor("Pending")
    }

    /** Edit's rule: an edit without a problem description is not sent. */
    @Test
    fun anEditWithoutAProblemDescriptionIsRefused() {
        val id = book(app, "103", cc = "Cough")
        tab(app, "Appointments")
        tap(app, "Pending")
        tap(app, "Edit")
        app.waitFor("Describe the problem *")
        app.compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("")
        tap(app, "Update Appointment")
        app.waitFor("Problem description is required")
        assertEquals("Cough", held(app, id, "cc"))
    }

    /** Details on an approved appointment shows what was asked. */
    @Test
    fun detailsShowTheRequest() {
        StubBackend.setAppointment(book(app, "102", cc = "Rash on the arm"), status = "2", queueNo = "7")
        tab(app, "Appointments")
        app.waitFor(TAN)
        tap(app, "Details")
        app.waitFor("Rash on the arm")
        app.waitFor("7")
    }

    /** Details that cannot load (here, no connection) say why instead of spinning on. */
    @Test
    fun detailsThatCannotLoadSayWhy() {
        StubBackend.setAppointment(book(app, "102"), status = "2")
        tab(app, "Appointments")
        app.waitFor(TAN)
        val connectivity = app.context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        tap(app, "Details")
        app.waitFor("No internet connection")
    }

    /** Clinic Slip opens the clinic visit's slip in the browser. */
    @Test
    fun clinicSlipOpensTheSlipPage() {
        val id = book(app, "101", type = "2", clinicID = "11")
        StubBackend.setAppointment(id, status = "2")
        tab(app, "Appointments")
        app.waitFor(REYES)
        tap(app, "Clinic Slip")
        val opened = shadowOf(app.compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(held(app, id, "clinicSlip"), opened.dataString)
    }

    /** The message icon of an upcoming card sends the doctor a message. */
    @Test
    fun messageFromAnAppointmentReachesTheDoctor() {
        StubBackend.setAppointment(book(app, "102"), status = "2")
        tab(app, "Appointments")
        app.waitFor(TAN)
        app.compose.onAllNodes(unlabelledButton)[0].performClick()
        app.waitFor("Message Physician")
        app.compose.onAllNodes(hasSetTextAction())[0].performTextInput("Can I bring my lab results?")
        tap(app, "Send")
        waitForToast(app, "Message successfully sent")
        assertEquals("Can I bring my lab results?", StubBackend.messages("1", "102").last().jsonObject["message"]!!.jsonPrimitive.content)
        app.gone("Message Physician")
    }
}
