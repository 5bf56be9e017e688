package com.bralerix.patientapp.misc

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account's bills and one bill's details. */
@RunWith(RobolectricTestRunner::class)
class BillingHistoryTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    /** Books an e-consultation with doctor 101 (which bills the consultation fee) and returns its request id. */
    private fun appointment(): String {
        app.api("appointments/save", "appPhysicianID" to "101", "appointmentType" to "1")
        return app.api("appointments/appointment_pending")!!.jsonArray[0].jsonObject["requestID"]!!.jsonPrimitive.content
    }

    private fun openBilling() {
        app.openProfile()
        app.profileRow("Billing History")
    }

    @Test
    fun aBillOpensWithItsServicesAndTotals() {
        val bill = StubBackend.addBill(appointment(), "750", "Laboratory")["billingNo"]!!.jsonPrimitive.content
        openBilling()
        app.waitFor(bill).performClick()
        app.waitFor("Details")
        app.waitFor("Laboratory")
        app.waitFor("750.00")
        app.waitFor("Unpaid")
    }

    @Test
    fun theNextPageLoadsWhenTheListIsScrolledToItsEnd() {
        val request = appointment()
        repeat(11) { StubBackend.addBill(request, "${100 + it}") }
        // Newest first: the consultation bill booked first comes last, on the second page.
        val oldest = app.api("profile/getPatientBillings", "page" to "1")!!.jsonObject["records"]!!.jsonArray.last().jsonObject["billingNo"]!!.jsonPrimitive.content
        openBilling()
        app.waitFor("₱110.00")
        // Each try scrolls through what is loaded; reaching the end asks for the next page.
        app.compose.waitUntil(15_000) { runCatching { app.compose.onNode(hasScrollAction()).performScrollToNode(hasText(oldest)) }.isSuccess }
    }

    @Test
    fun withNoBillsTheHistorySaysSo() {
        openBilling()
        app.waitFor("No Billing Records")
    }

    @Test
    fun eachBillShowsItsPaymentStatus() {
        val request = appointment()
        StubBackend.markPaid(requestID = request)
        StubBackend.addBill(request, "0", "Waived fee")
        openBilling()
        app.waitFor("Paid")
        app.waitFor("Free")
    }
}
