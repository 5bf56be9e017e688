package com.bralerix.patientapp.appointments

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.bralerix.patientapp.appointments.AppointmentSteps.REYES
import com.bralerix.patientapp.appointments.AppointmentSteps.TAN
import com.bralerix.patientapp.appointments.AppointmentSteps.addMember
import com.bralerix.patientapp.appointments.AppointmentSteps.tab
import com.bralerix.patientapp.appointments.AppointmentSteps.tap
import com.bralerix.patientapp.appointments.AppointmentSteps.waitForBubble
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import androidx.compose.ui.test.onAllNodesWithText
import com.bralerix.patientapp.appointments.AppointmentSteps.settle
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The message inbox and a chat with the doctor, against the replacement backend (REST and socket.io). */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    /** The inbox lists each doctor who wrote, and the search narrows it by name. */
    @Test
    fun inboxListsConversationsAndSearchNarrowsThem() {
        StubBackend.doctorMessage("1", "101", "Please fast before the test.")
        StubBackend.doctorMessage("1", "102", "Your results are in.")
        tab(app, "Message")
        app.waitFor(REYES)
        app.waitFor(TAN)
        app.compose.onAllNodes(hasSetTextAction())[0].performTextInput("Tan")
        settle(app) { app.compose.onAllNodesWithText(REYES).fetchSemanticsNodes().isEmpty() }
        app.waitFor(TAN)
    }

    /** The filter shows only one family member's conversations. */
    @Test
    fun filterShowsOneMembersConversations() {
        val member = addMember(app, "Lia", "Santos", "Dela Cruz")
        StubBackend.doctorMessage(member, "101", "How is Lia today?")
        StubBackend.doctorMessage("1", "102", "See you on Monday.")
        tab(app, "Message")
        app.waitFor(TAN)
        app.waitFor("For: Lia Santos Dela Cruz")
        app.compose.onNode(hasContentDescription("Icon")).performClick()
        tap(app, "Lia Santos Dela Cruz")
        tap(app, "Show Results")
        app.waitFor(REYES)
        app.gone(TAN)
    }

    /** A conversation shows its history, sends text, and receives the doctor's live replies. */
    @Test
    fun chatShowsHistorySendsAndReceivesLive() {
        StubBackend.doctorMessage("1", "101", "Please fast before the test.")
        tab(app, "Message")
        tap(app, REYES)
        waitForBubble(app, "Please fast before the test.")

        app.compose.onAllNodes(hasSetTextAction())[0].performTextInput("Even water?")
        app.compose.onAllNodes(hasContentDescription("Send"))[1].performClick()
        waitForBubble(app, "Even water?")
        Thread.sleep(1000) // the socket connects on its own thread; the stub keeps no events for late listeners
        assertEquals("Even water?", StubBackend.messages("1", "101").last().jsonObject["message"]!!.jsonPrimitive.content)

        StubBackend.doctorMessage("1", "101", "Water is fine.")
        waitForBubble(app, "Water is fine.")
    }
}
