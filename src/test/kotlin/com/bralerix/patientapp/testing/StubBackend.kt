package com.bralerix.patientapp.testing

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.rules.ExternalResource
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder

/**
 * The tests' side of the replacement backend in stubs/ (started by [StubServerListener]): plain HTTP
 * calls to its /__stub/ endpoints, so it works the same inside Robolectric's sandbox.
 */
object StubBackend {
    val base: String get() = System.getProperty("patientapp.stub") ?: error("The stub backend is not running (StubServerListener)")

    /** POSTs a form to base/path and returns the JSON answer; fails on a status other than 2xx. */
    fun post(path: String, vararg fields: Pair<String, String?>): JsonObject {
        val body = fields.filter { it.second != null }.joinToString("&") { (k, v) -> enc(k) + "=" + enc(v!!) }
        val c = URI("$base/$path").toURL().openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(body.toByteArray()) }
        val text = (if (c.responseCode < 300) c.inputStream else c.errorStream).bufferedReader().readText()
        check(c.responseCode < 300) { "$path: ${c.responseCode} $text" }
        return if (c.contentType.orEmpty().startsWith("application/json")) Json.parseToJsonElement(text).jsonObject else JsonObject(emptyMap())
    }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
    private fun data(o: JsonObject): JsonElement = o["data"]!!

    /** Empties the store back to the seed (stubs/seed.json). */
    fun reset() { post("__stub/reset") }

    /** What the server "sent" (SMS, e-mail, push), oldest first; [to] narrows it to one address. */
    fun outbox(to: String? = null): JsonArray = data(post("__stub/outbox", "to" to to)).jsonArray

    /** The code in the newest message sent to [to] (an OTP, a reset key, an e-mail verification key, a username). */
    fun lastCode(to: String): String = outbox(to).last { it.jsonObject["code"]?.jsonPrimitive?.isString == true }.jsonObject["code"]!!.jsonPrimitive.content

    /** Opens the verification link of the newest e-mail to [email]. */
    fun verifyEmail(email: String) { post("__stub/verify_email", "key" to lastCode(email)) }

    /** The doctor replies (with a text file when [fileName] is given); the app gets it over socket.io. */
    fun doctorMessage(patientID: String, doctorID: String, message: String, appointmentID: String? = null, fileName: String? = null, fileText: String? = null) =
        data(post("__stub/doctor/message", "patientID" to patientID, "doctorID" to doctorID, "message" to message, "appointmentID" to appointmentID,
            "fileName" to fileName, "fileText" to fileText)).jsonObject

    fun doctorTyping(patientID: String, doctorID: String, message: String = "typing...") {
        post("__stub/doctor/typing", "patientID" to patientID, "doctorID" to doctorID, "message" to message)
    }

    /** The doctor changes an appointment: status (0 declined, 2 approved, 3 cancelled, 4 no-show, 5 finished), paymentStatus "1" = payment verified. */
    fun setAppointment(requestID: String, status: String? = null, paymentStatus: String? = null, queueNo: String? = null) =
        data(post("__stub/doctor/appointment", "requestID" to requestID, "status" to status, "paymentStatus" to paymentStatus, "queueNo" to queueNo)).jsonObject

    /** The doctor adds orders to an appointment: documents by name (Orders, Prescription, Letters) with their text, and a bill of [amount]. */
    fun addOrder(requestID: String, documents: Map<String, String>, amount: String = "0") =
        data(post("__stub/doctor/order", "requestID" to requestID, "amount" to amount, *documents.toList().toTypedArray())).jsonObject

    fun addBill(requestID: String, amount: String, description: String? = null) =
        data(post("__stub/doctor/bill", "requestID" to requestID, "amount" to amount, "description" to description)).jsonObject

    fun addNotification(patientID: String, doctorID: String, message: String) {
        post("__stub/doctor/notification", "patientID" to patientID, "doctorID" to doctorID, "message" to message)
    }

    /** The doctor starts a call: returns the push payload (NotificationPayload JSON) the app would get. */
    fun startCall(requestID: String) = data(post("__stub/doctor/call", "requestID" to requestID)).jsonObject

    fun endCall(requestID: String) { post("__stub/doctor/endCall", "requestID" to requestID) }

    /** Marks a bill paid as the online checkout would (by its checkout id or request id). */
    fun markPaid(checkoutID: String? = null, requestID: String? = null) =
        data(post("__stub/pay", "checkoutID" to checkoutID, "requestID" to requestID)).jsonObject

    /** The version the app store offers (GET /appVersion answers it until the next reset). */
    fun setAppVersion(androidVersion: String, forceUpdate: Boolean = false) {
        post("__stub/appVersion", "android_version" to androidVersion, "force_update" to forceUpdate.toString())
    }

    /** The messages of one patient–doctor chat as the doctor's side sees them. */
    fun messages(patientID: String, doctorID: String) =
        data(post("__stub/doctor/messages", "patientID" to patientID, "doctorID" to doctorID)).jsonArray
}

/** Resets the replacement backend before each test: `@get:Rule val stub = StubBackendRule()`. */
class StubBackendRule : ExternalResource() {
    val backend = StubBackend
    override fun before() = StubBackend.reset()
}
