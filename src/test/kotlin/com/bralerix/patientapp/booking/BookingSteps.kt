package com.bralerix.patientapp.booking

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Rect
import android.provider.OpenableColumns
import org.robolectric.Robolectric
import com.canhub.cropper.CropImage
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import android.content.DialogInterface
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.clickTabOrTouch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder

/** Shared steps of the booking tests: the way into booking, its steps, and what the server holds. */

/** Doctors tab, then the [index]-th doctor's consult button (0 Dr. Maria Reyes: prepaid; 1 Dr. Jose Tan: free submit), then the signed-in patient. */
fun AppRule.startBooking(doctor: String, index: Int) {
    waitFor("Doctors").performClick()
    waitFor(doctor)
    compose.onAllNodes(hasText("Text Consult") and hasClickAction())[index].performScrollTo().performClick()
    waitFor("Juan Santos Dela Cruz").performClick()
    waitFor("Consultation Availability")
}

/** Clicks the clickable node showing [text] (its centre, for a button that the small test screen cuts off). */
fun AppRule.tap(text: String) {
    // A lazy list composes only what it shows: scroll the lists to a text not shown yet.
    if (compose.onAllNodes(hasText(text), true).fetchSemanticsNodes().isEmpty()) {
        compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.forEach { i ->
            runCatching { compose.onAllNodes(hasScrollToNodeAction())[i].performScrollToNode(hasText(text)) }
        }
    }
    waitFor(text)
    val node = compose.onAllNodes(hasText(text) and hasClickAction())[0]
    runCatching { node.performScrollTo() }
    clickTabOrTouch(node)
}

/** Step 1: the type, today's date and the time from the pickers' OK buttons. */
fun AppRule.chooseTypeDateAndTime(type: String = "Online consult") {
    waitFor(type).performClick()
    waitFor("Consultation Date").performScrollTo().performClick()
    pressOk()
    waitFor("Time").performScrollTo().performClick()
    pressOk()
}

fun AppRule.pressOk() {
    compose.waitForIdle()
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    compose.waitForIdle()
}

/** Step 2: the two required fields. */
fun AppRule.describeProblem(problem: String, started: String) {
    waitFor("Medical Profile")
    compose.onAllNodes(hasSetTextAction())[0].performTextInput(problem)
    compose.onAllNodes(hasSetTextAction())[1].performTextInput(started)
}

/** Dr. Maria Reyes (prepaid online consult) through steps 1 and 2 to the payment step. */
fun AppRule.toPaymentStep() {
    startBooking("Dr. Maria Santos Reyes", 0)
    chooseTypeDateAndTime()
    waitFor("Continue").performClick()
    describeProblem("Cough and fever", "Two days ago")
    waitFor("Continue").performClick()
    waitFor("Your doctor requires prepayment in order to confirm your online consultation.")
}

/** Answers the activity the app started for a result (system file picker, cropper) with [data]. */
fun AppRule.answerPicker(data: Intent) {
    compose.waitForIdle()
    val activity = shadowOf(compose.activity)
    activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
    compose.waitForIdle()
}

/** A document a picker hands back: [PickedFiles] names it, its bytes are [text]. */
fun AppRule.providedFile(name: String, text: String): Uri {
    Robolectric.setupContentProvider(PickedFiles::class.java, "booking.picked")
    val uri = Uri.parse("content://booking.picked/$name")
    shadowOf(context.contentResolver).registerInputStream(uri, text.byteInputStream())
    return uri
}

/** Answers the app's display-name query for a picked document (the last path segment). */
class PickedFiles : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** The system file picker answers with a PDF. */
fun AppRule.pickPdf(name: String) = answerPicker(Intent().setData(providedFile(name, "%PDF-1.4 $name")))

/** The camera (permission granted) and the cropper answer with a JPEG. */
fun AppRule.takePhoto(name: String) {
    shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
    tap("Take Photo")
    answerPicker(Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, providedFile(name, "jpeg $name").let { CropImage.ActivityResult(it, it, null, floatArrayOf(), Rect(), 0, Rect(), 1) }))
}

/** The signed-in patient's unpaid online consult with Dr. Maria Reyes (PHP 500), made on the server; returns its request id. */
fun AppRule.unpaidRequest(): String {
    api("appointments/save", "appPhysicianID" to "101", "appointmentType" to "1", "isMember" to "0", "patientID" to "1",
        "cc" to "Headache", "clinicschedDate" to LocalDate.now().toString())
    return pendingRequests().single()["requestID"]!!.jsonPrimitive.content
}

/** Appointments tab, Pending, then the card's Pay Bill button. */
fun AppRule.openPendingBill() {
    waitFor("Appointments").performClick()
    tap("Pending")
    tap("Pay Bill 500.00")
    waitFor("Select Payment Method")
}

private fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
private val AppRule.webView get() = find(compose.activity.window.decorView)

/** The checkout page the app's web view was told to load. */
fun AppRule.checkoutPage(): String {
    compose.waitUntil(15_000) { webView?.let { shadowOf(it).lastLoadedUrl } != null }
    return shadowOf(webView!!).lastLoadedUrl
}

/** The checkout page navigates to [link] (relative to the page), as the page does in a browser. */
fun AppRule.checkoutNavigatesTo(link: String) {
    shadowOf(webView!!).webViewClient.shouldOverrideUrlLoading(webView!!, URI(checkoutPage()).resolve(link).toString())
}

/** A plain GET of a page of the stub. */
fun fetch(url: String) = URI(url).toURL().readText()

/** POSTs a form to the replacement backend as the signed-in patient; returns the answer's data. */
fun AppRule.api(path: String, vararg fields: Pair<String, String>): JsonObject =
    post(path, "application/x-www-form-urlencoded", fields.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") })

/** Books Dr. Maria Reyes on the server with a PDF attached, as an earlier booking leaves it. */
fun AppRule.bookWithPdf(name: String) {
    val part = { key: String, file: String?, value: String ->
        "--b\r\nContent-Disposition: form-data; name=\"$key\"${file?.let { "; filename=\"$it\"" } ?: ""}\r\n\r\n$value\r\n" }
    post("appointments/save", "multipart/form-data; boundary=b", part("appPhysicianID", null, "101") + part("appointmentType", null, "1") +
        part("cc", null, "Headache") + part("fileToUpload[0]", name, "%PDF-1.4 $name") + "--b--\r\n")
}

private fun AppRule.post(path: String, type: String, body: String): JsonObject {
    val token = runBlocking { store.userModel.first()!!.token }
    val c = URI(System.getProperty("patientapp.api") + path).toURL().openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Authorization", "Bearer $token")
    c.setRequestProperty("Content-Type", type)
    c.outputStream.use { out -> out.write(body.toByteArray()) }
    val text = (if (c.responseCode < 300) c.inputStream else c.errorStream).bufferedReader().readText()
    check(c.responseCode < 300) { "$path: ${c.responseCode} $text" }
    return Json.parseToJsonElement(text).jsonObject
}

/** The patient's pending appointment requests as the server holds them. */
fun AppRule.pendingRequests() = api("appointments/appointment_pending")["data"]!!.jsonArray.map { it.jsonObject }
