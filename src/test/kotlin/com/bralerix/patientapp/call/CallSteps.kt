package com.bralerix.patientapp.call

import android.Manifest
import android.app.ActivityManager
import android.app.ActivityManager.RecentTaskInfo
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.os.Process
import com.bralerix.patientapp.base.NotificationServiceExtension
import com.onesignal.core.internal.time.ITime
import com.onesignal.notifications.internal.Notification
import com.onesignal.notifications.internal.NotificationReceivedEvent
import io.socket.client.IO
import org.json.JSONObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAppTask
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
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
    /** Hands [payload] (NotificationPayload JSON, as the backend sends it in OneSignal's additional data) to the app's service extension, as OneSignal does on a push. */
    fun push(context: Context, payload: String) {
        val custom = JSONObject().put("i", UUID.randomUUID().toString()).put("a", JSONObject(payload))
        val notification = Notification(JSONObject().put("custom", custom.toString()).put("alert", "push"), object : ITime {
            override val currentTimeMillis get() = System.currentTimeMillis()
        })
        NotificationServiceExtension().onNotificationReceived(NotificationReceivedEvent(context, notification))
    }

    /** What is on the screen: [top] of the app's task in the foreground, or (null) the app in the background. */
    fun onTop(context: Context, top: Class<*>?) {
        val am = shadowOf(context.getSystemService(ActivityManager::class.java))
        am.setProcesses(listOfNotNull(top?.let {
            RunningAppProcessInfo(context.packageName, Process.myPid(), null).apply { importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND }
        }))
        am.setAppTasks(listOfNotNull(top?.let { ShadowAppTask.newInstance().also { task ->
            Shadow.extract<ShadowAppTask>(task).setTaskInfo(RecentTaskInfo().apply { topActivity = ComponentName(context, top) })
        } }))
    }

    fun notifications(context: Context) = shadowOf(context.getSystemService(NotificationManager::class.java))

    /** The doctor's side of socket.io: the receivedEndCall events the stub sends (the app's decline comes back as one). */
    class DoctorSocket : AutoCloseable {
        val ended = LinkedBlockingQueue<JSONObject>()
        private val socket = IO.socket(System.getProperty("patientapp.socket"), IO.Options().apply { transports = arrayOf("websocket") })
            .apply { on("receivedEndCall") { ended += (it[0] as JSONObject).getJSONObject("data").getJSONObject("data") }; connect() }

        init { until { socket.connected() } }

        /** The next end of a call the doctor hears of, within 10 s, letting the app's main thread run. */
        fun nextEnd(): JSONObject { var e: JSONObject? = null; until { ended.poll().also { e = it } != null }; return e!! }

        override fun close() { socket.close() }
    }
}
