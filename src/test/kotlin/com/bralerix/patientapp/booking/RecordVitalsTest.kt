package com.bralerix.patientapp.booking

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.bralerix.patientapp.testing.AppRule
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Height, weight and temperature picked in the measurement sheet travel with the booking. */
@RunWith(RobolectricTestRunner::class)
class RecordVitalsTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    /** Types [value] once the page's list (starting at [first]) is shown, as the sheet then has put in its default. */
    private fun enter(title: String, first: String, value: String, button: String) {
        app.waitFor(title)
        app.waitFor(first)
        // The pager's pages share one value, so any of their fields takes it.
        app.compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(value)
        app.tap(button)
    }

    @Test
    fun theVitalsPickedOnStepOneReachTheServer() {
        app.startBooking("Dr. Jose Garcia Tan", 1)
        app.chooseTypeDateAndTime()
        app.compose.onNode(hasText("Vital Signs") and hasClickAction()).performScrollTo().performClick()
        enter("Select height", "38", "170", "Next")
        enter("Select weight", "5.0", "65.5", "Next")
        enter("Select temperature", "36.1", "37.2", "Done")
        app.waitFor("Height: 170 • Weight: 65.5 • Temp: 37.2")
        app.waitFor("Continue").performClick()
        app.describeProblem("Dizziness", "This morning")
        app.tap("Submit")
        app.waitFor("For Approval")

        val request = app.pendingRequests().single()
        assertEquals("170", request["height"]!!.jsonPrimitive.content)
        assertEquals("65.5", request["weight"]!!.jsonPrimitive.content)
        assertEquals("37.2", request["temp"]!!.jsonPrimitive.content)
    }
}
