package com.bralerix.patientapp.booking

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.bralerix.patientapp.testing.AppRule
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
    compose.onAllNodesWithText("Text Consult", useUnmergedTree = true)[index].performClick()
    waitFor("Juan Santos Dela Cruz").performClick()
    waitFor("Consultation Availability")
}

/** Clicks the clickable node showing [text] (its centre, for a button that the small test screen cuts off). */
fun AppRule.tap(text: String) {
    waitFor(text)
    compose.onAllNodes(hasText(text) and hasClickAction())[0].performClick()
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

/** POSTs a form to the replacement backend as the signed-in patient; returns the answer's data. */
fun AppRule.api(path: String, vararg fields: Pair<String, String>): JsonObject {
    val token = runBlocking { store.userModel.first()!!.token }
    val c = URI(System.getProperty("patientapp.api") + path).toURL().openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Authorization", "Bearer $token")
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    c.outputStream.use { out -> out.write(fields.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
    val text = (if (c.responseCode < 300) c.inputStream else c.errorStream).bufferedReader().readText()
    check(c.responseCode < 300) { "$path: ${c.responseCode} $text" }
    return Json.parseToJsonElement(text).jsonObject
}

/** The patient's pending appointment requests as the server holds them. */
fun AppRule.pendingRequests() = api("appointments/appointment_pending")["data"]!!.jsonArray.map { it.jsonObject }
