package com.bralerix.patientapp.call

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.bralerix.patientapp.call.CallSteps.s
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The doctor's orders, behind the bottom bar's Orders tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class OrdersTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    private fun openOrder(amount: String) {
        StubBackend.addOrder(CallSteps.approvedEConsult(app).s("requestID"), mapOf("Prescription" to "Paracetamol 500 mg"), amount)
        app.compose.onAllNodesWithText("Orders")[0].performClick()
        app.waitFor("Dr. Liza Ramos Villanueva").performClick()
    }

    /** A settled order opens to its documents, ready to download. */
    @Test
    fun aPaidOrderShowsItsDocuments() {
        openOrder(amount = "0")
        app.waitFor("Prescription")
        app.waitFor("Download All")
    }

    /** An unpaid order hides its documents and asks for payment. */
    @Test
    fun anUnpaidOrderAsksToSettleTheBalanceFirst() {
        openOrder(amount = "300")
        app.waitFor("Please settle your balance to view and download forms.")
        app.waitFor("Pay Bill")
        app.gone("Prescription")
    }
}
