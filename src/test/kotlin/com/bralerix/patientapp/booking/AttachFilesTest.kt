/*
 * Checks that a file attached in booking step 2 is listed there and sent with the booking, both
 * for a newly picked PDF and for a file of an earlier booking. openUploadSheet() fills steps 1 and
 * 2 for the second doctor, scrolls to the upload area and opens its sheet. submitShowing()
 * submits, then reads the last pending request from the server and checks its one attachment's
 * file name.
 */
package com.bralerix.patientapp.booking

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.bralerix.patientapp.R
import com.bralerix.patientapp.testing.AppRule
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A file picked in booking step 2, or one of an earlier booking, is listed there and uploaded with the booking. */
@RunWith(RobolectricTestRunner::class)
class AttachFilesTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    /** Dr. Jose Tan's booking, step 1 and step 2's fields, then step 2's upload sheet. */
    private fun openUploadSheet() {
        app.startBooking("Dr. Jose Garcia Tan", 1)
        app.chooseTypeDateAndTime()
        app.waitFor("Continue").performClick()
        app.describeProblem("Rash", "Last week")
        // The upload area lies below step 2's fields, so the scrollable container is scrolled to
        // it before the click.
        app.compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Upload file here"))
        app.waitFor("Upload file here").performClick()
    }

    /** Step 2 lists [file]; Submit sends the booking, which the server holds with that one file. */
    private fun submitShowing(file: String) {
        app.waitFor(file)
        app.tap("Submit")
        app.waitFor("For Approval")
        // single() fails on zero or several attachments, so exactly the chosen file must have been
        // sent.
        val attachment = app.pendingRequests().last()["attachments"]!!.jsonArray.single().jsonObject
        assertEquals(file, attachment["filename"]!!.jsonPrimitive.content)
    }

    @Test
    fun aPickedPdfIsUploadedWithTheBooking() {
        openUploadSheet()
        app.tap("Upload File")
        app.pickPdf("lab-result.pdf")
        submitShowing("lab-result.pdf")
    }

    @Test
    fun aPreviousFileIsUploadedWithTheBookingAndStepTwoKeepsWhatWasTyped() {
        // The earlier booking with this PDF is made on the server first, so the previous-files
        // list has a file to offer.
        app.bookWithPdf("x-ray.pdf")
        openUploadSheet()
        app.tap("Previous Files")
        app.waitFor("Select File")
        // A file tile is a clickable node with a descendant described by the app's name.
        val tile = hasClickAction() and hasAnyDescendant(hasContentDescription(app.context.getString(R.string.app_name)))
        // The tiles appear only after the list loads, so the test waits for at least one and then
        // takes the last.
        app.compose.waitUntil(15_000) { app.compose.onAllNodes(tile, true).fetchSemanticsNodes().isNotEmpty() }
        app.compose.onAllNodes(tile, true).onLast().performClick()
        app.tap("Done")
        // The typed problem must still show after Done, which proves that the sheet kept step 2's
        // fields.
        app.waitFor("Rash")
        submitShowing("x-ray.pdf")
    }
}
