package com.bralerix.patientapp.call

import android.Manifest
import android.os.Looper
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.time.Duration

/** Shared steps of the call, order and notification tests. */
object CallSteps {
    /** Posts a form to the stub's REST API as the signed-in patient (the token the app stored). */
    fun api(app: AppRule, path: String, vararg fields: Pair<String, String>): JsonObject {
        val token = runBlocking { app.store.userModel.first()!!.token }
        val c = URI(System.getProperty("patientapp.api") + path).toURL().openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer $token")
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { o -> o.write(fields.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
        return kotlinx.serialization.json.Json.parseToJsonElement(c.inputStream.bufferedReader().readText()).jsonObject
    }

    /** The signed-in patient books an e-consult with [doctorID] (103 is free) and the doctor approves it: the appointment as the app lists it. */
    fun approvedEConsult(app: AppRule, doctorID: String = "103"): JsonObject {
        api(app, "appointments/save", "appPhysicianID" to doctorID, "appointmentType" to "1")
        val pending = api(app, "appointments/appointment_pending")["data"]!!.jsonArray.last().jsonObject
        return StubBackend.setAppointment(pending["requestID"]!!.jsonPrimitive.content, status = "2")
    }

    fun JsonObject.s(key: String) = this[key]!!.jsonPrimitive.content

    fun grantCallPermissions(app: AppRule) =
        shadowOf(app.context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)

    /** Runs the main looper's tasks due within [ms] (handlers, debounces, coroutine delays on Main). */
    fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Repeats [step] (letting the app's main thread run) until [done] holds, for up to [timeoutMs] of real time. */
    fun until(timeoutMs: Long = 10_000, step: () -> Unit = {}, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            step()
            idle(100)
            Thread.sleep(100)
        }
    }
}
