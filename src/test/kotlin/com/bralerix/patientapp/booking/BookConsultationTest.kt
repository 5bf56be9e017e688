/*
 * Books the prepaid doctor from the member picker through the payment step. It then reads the one
 * pending request from the server to check the values that were sent, and opens the appointment to
 * see its bill and time.
 */
package com.bralerix.patientapp.booking

import androidx.compose.ui.test.performClick
import com.bralerix.patientapp.testing.AppRule
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Booking a consultation, member picker -> step 1 -> step 2 -> payment step -> success. */
@RunWith(RobolectricTestRunner::class)
class BookConsultationTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun aPrepaidDoctorIsBookedThroughThePaymentStep() {
        app.toPaymentStep()
        app.waitFor("GCash").performClick()
        app.waitFor("Submit").performClick()
        app.waitFor("For Approval")

        // single() requires that exactly this one request is pending for the patient.
        val request = app.pendingRequests().single()
        assertEquals("101", request["doctorID"]!!.jsonPrimitive.content)
        assertEquals("1", request["type"]!!.jsonPrimitive.content)
        assertEquals("Cough and fever", request["cc"]!!.jsonPrimitive.content)
        assertEquals("Two days ago", request["hpi"]!!.jsonPrimitive.content)
        assertEquals("3", request["paymentSettlement"]!!.jsonPrimitive.content)
        val time = request["time"]!!.jsonPrimitive.content
        // The time comes from the picker's preset value, so only its shape is checked: two-digit
        // hours and minutes with AM or PM. The same text must then show on the appointment.
        assertTrue(time, time.matches(Regex("\\d\\d:\\d\\d [AP]M")))
        app.tap("View Appointment")
        app.waitFor("Pay Bill 500.00")
        app.waitFor(time)
    }
}
