package com.bralerix.patientapp.appointments

import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.clickTabOrTouch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Steps shared by the appointment and chat tests: the signed-in patient's own REST calls to the stub, and finders. */
object AppointmentSteps {
    const val REYES = "Dr. Maria Santos Reyes"
    const val TAN = "Dr. Jose Garcia Tan"
    const val VILLANUEVA = "Dr. Liza Ramos Villanueva"
    const val MENDOZA = "Dr. Ramon Cruz Mendoza"

    /** POSTs a form to the app's API path with the stored user's token; the JSON answer. */
    fun api(app: AppRule, path: String, vararg fields: Pair<String, String>): JsonObject {
        val token = runBlocking { app.store.userModel.first()!!.token }
        val c = URI(System.getProperty("patientapp.api") + path).toURL().openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer $token")
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { o -> o.write(fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray()) }
        val text = (if (c.responseCode < 300) c.inputStream else c.errorStream).bufferedReader().readText()
        check(c.responseCode < 300) { "$path: ${c.responseCode} $text" }
        return Json.parseToJsonElement(text).jsonObject
    }

    /** Books [doctorID] (type 1 e-consult, 2 clinic visit at [clinicID]) for tomorrow; returns the request id. */
    fun book(app: AppRule, doctorID: String, type: String = "1", clinicID: String = "", cc: String = "Cough", patientID: String = ""): String {
        val day = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        api(app, "appointments/save", "appPhysicianID" to doctorID, "appointmentType" to type, "visitClinicID" to clinicID,
            "clinicschedDate" to day, "cc" to cc, "started" to "Yesterday", "patientID" to patientID)
        return api(app, "appointments/appointment_pending")["data"]!!.jsonArray.map { it.jsonObject }
            .last { it["doctorID"]?.jsonPrimitive?.content == doctorID }["requestID"]!!.jsonPrimitive.content
    }

    /** What the server now holds for one of the patient's appointments. */
    fun held(app: AppRule, requestID: String, key: String) =
        api(app, "appointments/edit", "requestID" to requestID)["data"]!!.jsonObject["appointment"]!!.jsonObject[key]?.jsonPrimitive?.content

    /** Adds a family member; returns the member's patient id. */
    fun addMember(app: AppRule, first: String, middle: String, last: String) =
        api(app, "members/addMember", "fname" to first, "mname" to middle, "lname" to last, "sex" to "F", "birthDate" to "2015-01-20", "suffix" to "")["data"]!!
            .jsonObject["insert_id"]!!.jsonPrimitive.content

    /** Opens a bottom-bar tab by its label. */
    fun tab(app: AppRule, label: String) {
        app.waitFor(label)
        app.compose.onNodeWithText(label, useUnmergedTree = true).performClick()
    }

    /** Taps the first node showing [text] (a tab comes before a card's chip of the same word). */
    fun tap(app: AppRule, text: String) {
        app.waitFor(text)
        val node = app.compose.onAllNodesWithText(text)[0]
        // below the small test screen; a node outside a scrolling list stays put (anything else the app throws shows)
        try { node.performScrollTo() } catch (e: AssertionError) {}
        clickTabOrTouch(node)
    }

    /** A tappable node with no text and no description (an icon button the app leaves unlabelled). */
    val unlabelledButton = SemanticsMatcher("unlabelled button") {
        SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
    }

    /**
     * Waits for [done] while also running the main looper's delayed work (view-model delays, the
     * socket's debounced connect), whose clock Robolectric moves only when told.
     */
    fun settle(app: AppRule, done: () -> Boolean) = app.compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    fun waitForToast(app: AppRule, text: String) = app.compose.waitUntil(15_000) { ShadowToast.getTextOfLatestToast() == text }

    /** Waits for a message bubble (a TextView inside Compose) showing [text]. */
    fun waitForBubble(app: AppRule, text: String) = settle(app) { textViews(app.compose.activity.window.decorView).any { it.text.toString() == text } }

    private fun textViews(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) }
        else -> emptyList()
    }
}
