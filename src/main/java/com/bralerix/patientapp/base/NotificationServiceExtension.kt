/*
 * Intercepts OneSignal push notifications, stops the SDK from showing them itself, and decides
 * whether and how to show each one. onNotificationReceived decodes the notification's additional
 * data into a NotificationPayload. It then hands the payload to handleNotification for display and
 * passes the action to setBadge for the bottom-nav badge. handleNotification drops payloads older
 * than sixty seconds and routes appointment and message actions to a regular notification and
 * "startcall" to an incoming-call notification. Each route is gated by a check of which activity
 * is on top of the foreground app task. The DataStoreManager and coroutine scope are rebuilt on
 * every event and are used only by setBadge, so they exist only after onNotificationReceived has
 * started.
 */
package com.bralerix.patientapp.base

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import com.bralerix.patientapp.IncomingCallActivity
import com.bralerix.patientapp.MainActivity
import com.bralerix.patientapp.call.IncomingCallNotificationBuilder
import com.bralerix.patientapp.notification.model.NotificationPayload
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.ui.agora.VideoChatViewActivity
import com.bralerix.patientapp.ui.navigation.APPOINTMENT
import com.bralerix.patientapp.ui.navigation.INBOX
import com.bralerix.patientapp.ui.navigation.ORDER
import com.bralerix.patientapp.utils.printLogDebug
import com.onesignal.notifications.INotificationReceivedEvent
import com.onesignal.notifications.INotificationServiceExtension
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

class NotificationServiceExtension : INotificationServiceExtension {

    private lateinit var notificationManager: NotificationManager
    private lateinit var dataStoreManager: DataStoreManager
    private lateinit var job: Job
    private lateinit var scope: CoroutineScope

    override fun onNotificationReceived(event: INotificationReceivedEvent) {
        // Suppresses OneSignal's own display, so the only notifications that appear are those
        // posted by handleNotification.
        event.preventDefault()
        dataStoreManager = DataStoreManager(event.context)
        // A SupervisorJob lets one failed badge write fail without cancelling the others launched
        // in the same scope.
        job = SupervisorJob()
        scope = CoroutineScope(Dispatchers.IO + job)

        Log.v("Notification Event", event.notification.additionalData.toString())
        // The nullable serializer lets a JSON null decode to a null payload, which skips both
        // display and badge handling.
        val payload = Json.decodeFromString(
            NotificationPayload.serializer().nullable,
            event.notification.additionalData.toString()
        )
        payload?.let {
            handleNotification(it, event.context)
        }
        // Runs independently of handleNotification, so the badge is set even when the notification
        // is stale, suppressed or has an unhandled action.
        payload?.action?.let {
            setBadge(it)
        }
    }

    private fun handleNotification(payload: NotificationPayload, context: Context) {
        try {
            // Assigned first inside the try so that the catch block can call cancelAll on it.
            notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Calculate the threshold time (sentAt + 60 seconds)
            val threshold = (payload.sentAt ?: 0L) + 60
            // sentAt is compared in epoch seconds. For example, sentAt 1000 gives a threshold of
            // 1060, so a current time of 1061 drops the notification. A missing sentAt becomes 0,
            // giving a threshold of 60, which any present-day clock exceeds.
            val currentTimeMillis = System.currentTimeMillis() / 1000

            // Check if the current time is within the allowed threshold
            if (currentTimeMillis <= threshold) {
                when (payload.action) {
                    "appointment-cancelled",
                    "appointment-declined",
                    "appointment-approved",
                    "appointment-status-changed",
                    "appointment-pending-waiting-for-payment",
                    "appointment-approved-payment-verified",
                    "appointment-finished",
                    "appointment-finished-waiting-for-payment",
                    "appointment-finished-payment-verified",
                    "cloudpx-message-received" -> {
                        if (canShowNotification(context)) {
                            // Show the notification manually
                            NotificationBuilder(context, payload).build {
                                // A fixed ID means each new notification of these types replaces
                                // the one already shown rather than stacking.
                                notificationManager.notify(
                                    987654321,
                                    it
                                )
                            }
                        }
                    }

                    "startcall" -> {
                        if (canShowCallNotification(context)) {
                            IncomingCallNotificationBuilder(context, payload).build {
                                // Uses its own fixed ID, so a call notification and a regular
                                // notification can coexist, but a second call replaces the first.
                                notificationManager.notify(
                                    1234567890,
                                    it
                                )
                            }
                        }
                    }

                    else -> {
                        // Leaves only handleNotification; onNotificationReceived still goes on to
                        // setBadge for this action.
                        return
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while building or posting clears every notification this app has posted.
            e.printStackTrace()
            notificationManager.cancelAll()
        }
    }

    /**
     * Returns false only when this app's process is in the foreground and the top activity of its
     * first task is the incoming-call or video-chat screen. In every other case, including a
     * missing ActivityManager or no matching process, it returns true.
     */
    private fun canShowCallNotification(context: Context): Boolean {
        val incomingCallActivityClass = IncomingCallActivity::class.java.name
        val videoCallActivityClass = VideoChatViewActivity::class.java
        val videoCallActivity = videoCallActivityClass.name

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val runningAppProcesses = activityManager?.runningAppProcesses ?: emptyList()

        for (processInfo in runningAppProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                processInfo.processName == context.packageName
            ) {
                // Only the first entry of appTasks is inspected.
                val topActivity = activityManager?.appTasks?.get(0)?.taskInfo?.topActivity
                if (topActivity?.className != incomingCallActivityClass && topActivity?.className != videoCallActivity
                ) {
                    return true
                } else {
                    return false
                }
            }
        }

        return true
    }

    /**
     * Same foreground check as canShowCallNotification, but it blocks the notification only while
     * MainActivity is on top.
     */
    private fun canShowNotification(context: Context): Boolean {
        val mainActivityClass = MainActivity::class.java.name

        // check foreground process
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val runningAppProcesses = activityManager?.runningAppProcesses ?: emptyList()
        for (processInfo in runningAppProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                processInfo.processName == context.packageName
            ) {
                val topActivity = activityManager?.appTasks?.get(0)?.taskInfo?.topActivity
                if (topActivity?.className != mainActivityClass) {
                    return true
                } else {
                    // The app is currently in the foreground, and the current active activity is MainActivity.
                    return false
                }
            }
        }

        // If none of the above conditions are met, it might be that the app is in the background,
        // and thus it is not possible to determine the specific activity.
        return true
    }

    /**
     * Set the notification badge in the bottom nav depending the type of notification received.
     */
    private fun setBadge(action: String?) {
        // Checks run in order, so an action containing both "message" and "appointment" counts as
        // a message. For example, "cloudpx-message-received" sets the INBOX badge.
        when {
            action?.contains("message", ignoreCase = true) == true -> {
                scope.launch(Dispatchers.IO) { dataStoreManager.setNotificationBadge(INBOX) }
            }

            action?.contains("appointment", ignoreCase = true) == true -> {
                // The suffix picks the appointment sub-tab. "appointment-approved" gives "-0",
                // "appointment-pending-waiting-for-payment" gives "-1", and anything else, such as
                // "appointment-finished", gives "-2".
                val index: String = when (action) {
                    "appointment-approved" -> {
                        "0" // Approved
                    }

                    "appointment-pending-waiting-for-payment" -> {
                        "1" // Pending Waiting for payment
                    }

                    else -> {
                        "2" // Declined and the rest
                    }
                }
                scope.launch(Dispatchers.IO) {
                    dataStoreManager.setNotificationBadge("${APPOINTMENT}-$index")
                }
            }

            action?.contains("order", ignoreCase = true) == true -> {
                scope.launch(Dispatchers.IO) { dataStoreManager.setNotificationBadge(ORDER) }
            }

            else -> printLogDebug("New Type Received :: $action")
        }
    }
}
