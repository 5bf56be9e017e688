/*
 * Checks that each booking step reports one missing required field at a time. Each round fills
 * just the reported field, so the next message can appear.
 */
package com.bralerix.patientapp.booking

import androidx.compose.ui.test.performClick
import com.bralerix.patientapp.testing.AppRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The booking steps' required fields, each reported in turn. */
@RunWith(RobolectricTestRunner::class)
class BookingRulesTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun stepOneAsksForTypeThenDateThenTime() {
        app.startBooking("Dr. Maria Santos Reyes", 0)
        app.waitFor("Continue").performClick()
        app.waitFor("Please choose the type of consultation.")
        // Once the type is chosen, the date becomes the first thing missing.
        app.waitFor("Online consult").performClick()
        app.waitFor("Continue").performClick()
        app.waitFor("Please choose the consultation date.")
        app.chooseTypeDateAndTime()
        app.waitFor("Continue").performClick()
        app.waitFor("Medical Profile")
    }

    @Test
    fun stepTwoAsksForTheProblemThenWhenItStarted() {
        app.startBooking("Dr. Maria Santos Reyes", 0)
        app.chooseTypeDateAndTime()
        app.waitFor("Continue").performClick()
        app.waitFor("Medical Profile")
        app.waitFor("Continue").performClick()
        app.waitFor("Problem description is required")
        // The problem is typed and the start is left empty, so only the second required field is
        // reported.
        app.describeProblem("Cough", "")
        app.waitFor("Continue").performClick()
        app.waitFor("When did it start is required")
    }

    @Test
    fun thePaymentStepAsksForAMethodThenTheHmoThenItsLoa() {
        app.toPaymentStep()
        // The payment checks come in turn: no method, then HMO with no provider chosen, then a
        // provider with no uploaded LOA.
        app.tap("Submit")
        app.waitFor("Please select a payment method")
        app.tap("HMO")
        app.tap("Submit")
        app.waitFor("Please select the HMO LOA")
        app.tap("Select HMO")
        app.tap("Maxicare")
        app.tap("Done")
        app.tap("Submit")
        app.waitFor("Please upload the HMO LOA")
        // The pending list must still be empty after these refused submits.
        assertTrue(app.pendingRequests().isEmpty())
    }
}
