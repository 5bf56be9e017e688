/*
 * Drives the signed-in app through a booking's payment step using AppRule's helpers: it picks HMO,
 * chooses a provider, uploads a PDF as the LOA and submits. It then reads back what the stub
 * stored. The waits after Done and after the file pick let each step's result show on screen
 * before the next tap.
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

/** The HMO and its LOA chosen on the booking's payment step go with the booking. */
@RunWith(RobolectricTestRunner::class)
class ChooseHmoTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun theChosenHmoAndLoaReachTheServer() {
        app.toPaymentStep()
        app.tap("HMO")
        app.tap("Select HMO")
        app.tap("Maxicare")
        app.tap("Done")
        app.waitFor("Maxicare")
        app.tap("Upload HMO LOA")
        app.tap("Upload File")
        app.pickPdf("loa.pdf")
        app.waitFor("loa.pdf")
        app.tap("Submit")
        app.waitFor("For Approval")

        // single() fails the test unless exactly one pending request exists, so the booking must
        // create exactly one.
        val request = app.pendingRequests().single()
        assertEquals("8", request["paymentSettlement"]!!.jsonPrimitive.content)
        assertEquals("1", request["paymentHmoID"]!!.jsonPrimitive.content)
        // Only the end of the stored LOA value is checked, so any path or prefix before the file
        // name still passes.
        assertTrue(request["loa"]!!.jsonPrimitive.content.endsWith("loa.pdf"))
    }
}
