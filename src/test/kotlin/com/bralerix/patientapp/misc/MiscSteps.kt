package com.bralerix.patientapp.misc

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.bralerix.patientapp.R
import com.bralerix.patientapp.testing.AppRule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder

/** Shared steps of the misc tests: the signed-in patient's own calls to the stub, and the way into the profile. */

/** POSTs a form to the app's API as the signed-in patient (the token the app stored) and returns `data`. */
fun AppRule.api(path: String, vararg fields: Pair<String, String>): JsonElement? {
    val token = runBlocking { store.userModel.first()!!.token }
    val c = URI(System.getProperty("patientapp.api") + path).toURL().openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Authorization", "Bearer $token")
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    c.outputStream.use { out ->
        out.write(fields.joinToString("&") { (k, v) -> URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
    }
    val text = (if (c.responseCode < 300) c.inputStream else c.errorStream).bufferedReader().readText()
    check(c.responseCode < 300) { "$path: ${c.responseCode} $text" }
    return Json.parseToJsonElement(text).jsonObject["data"]
}

/** From Home, the avatar opens the patient's own profile. */
fun AppRule.openProfile() {
    waitFor("Hi", substring = true)
    compose.onAllNodesWithContentDescription(context.getString(R.string.app_name))[0].performClick()
    waitFor(context.getString(R.string.medical_Profile))
}

/** Adds the member Ana Cruz Lim on the server; returns her patient id. */
fun AppRule.addMember() = api("members/addMember", "fname" to "Ana", "mname" to "Cruz", "lname" to "Lim", "sex" to "F",
    "birthDate" to "1990-05-14")!!.jsonObject["insert_id"]!!.jsonPrimitive.content

/** From Home to the profile's My Members list. */
fun AppRule.openMembers() {
    openProfile()
    profileRow("My Members")
}

/** From Home to Ana Cruz Lim's member profile (see [addMember]). */
fun AppRule.openMember() {
    openMembers()
    waitFor("Ana Cruz Lim").performClick()
    waitFor("Member Profile")
}

/** From Home to the profile's Insurance page. */
fun AppRule.openInsurance() {
    openProfile()
    profileRow("Insurance")
}

/** On the Insurance page: Add PhilHealth, the [membership] (null picks none), [fields] in order, then the form's Add PhilHealth. */
fun AppRule.addPhilHealth(membership: String?, vararg fields: String) {
    waitFor("Add PhilHealth").performClick()
    membership?.let { waitFor(it).performClick() }
    fill(*fields)
    lastNode("Add PhilHealth").performClick()
}

/**
 * Taps the profile's row [title]. The profile reloads each time it is shown and hides the name meanwhile, so the rows
 * move and a tap's down and up may fall on different places: this runs the row's click action, which the tap runs.
 */
fun AppRule.profileRow(title: String) {
    waitFor(title)
    compose.onNode(hasText(title) and hasClickAction()).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
}

/** Types into the text fields of the screen in their order on screen (null skips one). */
fun AppRule.fill(vararg values: String?) {
    values.forEachIndexed { i, v ->
        if (v != null) compose.onAllNodes(hasSetTextAction())[i].performScrollTo().performTextInput(v)
    }
}

/** The last node showing [text] (a button that repeats a heading). */
fun AppRule.lastNode(text: String): SemanticsNodeInteraction {
    waitFor(text)
    return compose.onAllNodesWithText(text, useUnmergedTree = true).let { it[it.fetchSemanticsNodes().size - 1] }
}

/** Opens the date field showing [label] and sets the picker to year, month (1-12), day. */
fun AppRule.pickDate(label: String, year: Int, month: Int, day: Int) {
    lastNode(label).performScrollTo().performClick()
    compose.waitForIdle()
    val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
    picker.updateDate(year, month - 1, day)
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    compose.waitForIdle()
}

/** Opens the [index]-th dropdown still showing "Select" and picks [item]. */
fun AppRule.choose(index: Int, item: String) {
    compose.onAllNodesWithText("Select", useUnmergedTree = true)[index].performScrollTo().performClick()
    waitFor(item).performClick()
}
