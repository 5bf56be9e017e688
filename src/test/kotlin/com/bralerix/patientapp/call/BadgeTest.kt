/*
 * Sends pushes straight into the app's notification extension and watches the badge set that
 * app.store exposes. It polls with CallSteps.until because the store updates asynchronously. Each
 * push first marks MainActivity as on top. Tapping a tab must then remove the matching entries
 * from the set.
 */
package com.bralerix.patientapp.call

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.bralerix.patientapp.MainActivity
import com.bralerix.patientapp.testing.AppRule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The badges pushes leave on the bottom bar and the appointment tabs, and how opening a tab clears them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class BadgeTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    /**
     * Read fresh on each access, and a null stored set counts as empty.
     */
    private val badges get() = runBlocking { app.store.getActiveNotification().first().orEmpty() }

    private fun push(action: String) {
        CallSteps.onTop(app.context, MainActivity::class.java)
        // sentAt is the current time in epoch seconds, and the IDs are fixed for every push.
        CallSteps.push(app.context, """{"PID":"1","DID":"103","AID":"1001","action":"$action","sentAt":${System.currentTimeMillis() / 1000}}""")
    }

    @Test
    fun openingTheInboxClearsItsBadge() {
        push("cloudpx-message-received")
        CallSteps.until { "INBOX" in badges }
        app.waitFor("Message").performClick()
        // Polls until the inbox badge is gone.
        CallSteps.until { "INBOX" !in badges }
    }

    /** With badges on two appointment tabs, opening one clears only its own. */
    @Test
    fun anAppointmentTabClearsOnlyItsOwnBadge() {
        push("appointment-pending-waiting-for-payment")
        push("appointment-declined")
        // Waits for exactly these two entries, so each push sets only its own tab's badge.
        CallSteps.until { badges == setOf("APPOINTMENT-1", "APPOINTMENT-2") }
        // [0] picks the first of the nodes labelled Appointments.
        app.compose.onAllNodesWithText("Appointments")[0].performClick()
        app.waitFor("Pending").performClick()
        // The other tab's badge must survive.
        CallSteps.until { badges == setOf("APPOINTMENT-2") }
    }
}
