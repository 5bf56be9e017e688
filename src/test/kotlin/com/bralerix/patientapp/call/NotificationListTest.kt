/*
 * Seeds one notification in the stub for patient 1 and doctor 103, then opens the bell from Home.
 * The notification must appear under Today. No label locates the bell, so the test finds it by
 * position among the clickable nodes.
 */
package com.bralerix.patientapp.call

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performClick
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The in-app notification list behind Home's bell. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class NotificationListTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun theBellListsTodaysNotifications() {
        StubBackend.addNotification("1", "103", "Your lab results are ready")
        app.waitFor("Hi, Juan")
        // The bell is the rightmost button of the greeting row.
        val buttons = app.compose.onAllNodes(hasClickAction())
        val bounds = buttons.fetchSemanticsNodes().map { it.boundsInRoot }
        // Among clickable nodes whose top lies within 150 px of the root, picks the one reaching
        // furthest right; the fixed screen size in @Config keeps that threshold stable.
        buttons[bounds.indices.filter { bounds[it].top < 150 }.maxBy { bounds[it].right }].performClick()

        app.waitFor("Today")
        app.waitFor("Your lab results are ready")
    }
}
