/*
 * Four independent checks on the bill's payment screen, each starting from a fresh unpaid request
 * made through AppRule. The validation messages come from tapping Continue with nothing supplied.
 * The checkout case reads the page's HTML for the link after Refresh. The refusal case marks the
 * bill paid in the stub between attaching the receipt and tapping Continue.
 */
package com.bralerix.patientapp.booking

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Paying a bill: what each method needs, the checkout page's outcomes, and the server's refusal. */
@RunWith(RobolectricTestRunner::class)
class PaymentRulesTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun proofMethodsNeedAProofAndTheHmoMethodAnHmo() {
        app.unpaidRequest()
        app.openPendingBill()
        // Waiting for GCash makes sure the method list is drawn before the test checks that Cash
        // is absent.
        app.waitFor("GCash")
        // Cash is not offered for an online consult.
        assertTrue(app.compose.onAllNodesWithText("Cash", useUnmergedTree = true).fetchSemanticsNodes().isEmpty())
        app.tap("GCash")
        app.tap("Continue")
        app.waitFor("Please upload proof of payment")
        app.tap("HMO")
        app.tap("Continue")
        // Switching to HMO without choosing one gives its own message, so each method is validated
        // separately.
        app.waitFor("Please select the HMO LOA")
    }

    @Test
    fun aCheckoutLeftUnpaidReturnsHomeAndTheBillStaysUnpaid() {
        app.unpaidRequest()
        app.openPendingBill()
        app.tap("Debit/Credit Card")
        app.tap("Continue")
        app.waitFor("Complete Payment")
        val page = fetch(app.checkoutPage())
        // Follows the anchor right after the Refresh link, the page's way out without paying.
        app.checkoutNavigatesTo(page.substringAfter("Refresh</a> <a href=\"").substringBefore("\""))
        app.waitFor("Let's find a doctor")
        // The stub's record must still show paymentStatus 0.
        assertEquals("0", app.pendingRequests().single()["paymentStatus"]!!.jsonPrimitive.content)
    }

    @Test
    fun aBillPaidMeanwhileRefusesTheProofWithTheServersMessage() {
        val requestID = app.unpaidRequest()
        app.openPendingBill()
        app.tap("GCash")
        app.tap("Upload Proof of Payment")
        app.takePhoto("receipt.jpg")
        app.waitFor("receipt.jpg")
        // The bill turns paid after the receipt is attached but before Continue, so the app still
        // submits and the message it shows comes from the server.
        StubBackend.markPaid(requestID = requestID)
        app.tap("Continue")
        app.waitFor("This bill has no balance to pay.")
    }

    @Test
    fun aPaidBillShowsNoPayButton() {
        StubBackend.markPaid(requestID = app.unpaidRequest())
        app.waitFor("Appointments").performClick()
        app.waitFor("Pending").performClick()
        // Waiting for Edit ensures the pending item is drawn, so a missing Pay Bill means none is
        // shown rather than not yet loaded.
        app.waitFor("Edit")
        assertTrue(app.compose.onAllNodesWithText("Pay Bill", substring = true, useUnmergedTree = true).fetchSemanticsNodes().isEmpty())
    }
}
