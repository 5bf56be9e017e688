/*
 * Follows an online payment through the stub's checkout page, whose URL must name the request
 * being paid. The stub marks the checkout paid, and the app is then sent to the page's link as if
 * the browser had navigated there. The test ends on the appointment's details.
 */
package com.bralerix.patientapp.booking

import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A bill paid online through the checkout page. */
@RunWith(RobolectricTestRunner::class)
class PayOnlineTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun aBillPaidOnTheCheckoutPageEndsOnItsAppointmentsDetails() {
        val requestID = app.unpaidRequest()
        app.openPendingBill()
        app.tap("Maya")
        app.tap("Continue")
        app.waitFor("Complete Payment")
        val checkout = app.checkoutPage()
        assertTrue(checkout, checkout.contains("requestID=$requestID"))
        // Fetched before the payment is marked, the page must still report unpaid.
        assertTrue(fetch(checkout).contains("Status: unpaid"))

        // The checkout ID is everything after checkoutID= in the URL, so that must be the URL's
        // last parameter.
        StubBackend.markPaid(checkoutID = checkout.substringAfter("checkoutID="))
        // Fetches the page again after payment and follows its first href, which must lead back
        // into the app.
        app.checkoutNavigatesTo(fetch(checkout).substringAfter("href=\"").substringBefore("\""))
        app.waitFor("Payment successful")
        // The stub's record must now carry paymentStatus 1 for the single pending request.
        assertEquals("1", app.pendingRequests().single()["paymentStatus"]!!.jsonPrimitive.content)
        app.tap("Continue")
        app.waitFor("Headache")
    }
}
