package com.bralerix.patientapp.booking

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.bralerix.patientapp.testing.AppRule
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J20: a file picked in booking step 2 is listed there and uploaded with the booking. */
@RunWith(RobolectricTestRunner::class)
class AttachFilesTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun aPickedPdfIsUploadedWithTheBooking() {
        app.startBooking("Dr. Jose Garcia Tan", 1)
        app.chooseTypeDateAndTime()
        app.waitFor("Continue").performClick()
        app.describeProblem("Rash", "Last week")
        app.compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Upload file here"))
        app.waitFor("Upload file here").performClick()
        app.tap("Upload File")
        app.pickPdf("lab-result.pdf")
        app.waitFor("lab-result.pdf")
        app.tap("Submit")
        app.waitFor("For Approval")

        val attachment = app.pendingRequests().single()["attachments"]!!.jsonArray.single().jsonObject
        assertEquals("lab-result.pdf", attachment["filename"]!!.jsonPrimitive.content)
    }
}
