/*
 * Starts from an unpaid request and opens its bill. It pays with GCash and a photographed receipt.
 * It then asks the stub's billing API which method the bill now records.
 */
package com.bralerix.patientapp.booking

import com.bralerix.patientapp.testing.AppRule
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Paying an appointment bill by uploading a proof of payment. */
@RunWith(RobolectricTestRunner::class)
class PayBillTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun aProofOfPaymentIsSentForTheBill() {
        app.unpaidRequest()
        app.openPendingBill()
        app.tap("GCash")
        app.tap("Upload Proof of Payment")
        app.takePhoto("receipt.jpg")
        app.waitFor("receipt.jpg")
        app.tap("Continue")
        // A substring match is used because the confirmation sentence is longer than this phrase.
        app.waitFor("proof of payment has been sent", substring = true)

        // Reads page 0 of the patient's billings; single() requires exactly one bill record there.
        val bill = app.api("profile/getPatientBillings", "page" to "0")["data"]!!.jsonObject["records"]!!.jsonArray.single().jsonObject
        assertEquals("GCash", bill["paymentMethod"]!!.jsonPrimitive.content)
    }
}
