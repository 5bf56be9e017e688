/*
 * Builds a system notification for a NotificationPayload. The constructor makes sure the
 * high-importance channel exists on Android 8 and up. Then build turns the payload's action into a
 * deep link into MainActivity and wraps it in a PendingIntent with a back stack. It passes the
 * finished Notification to a callback instead of returning it, so the caller decides how to post
 * it.
 */
package com.bralerix.patientapp.base

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.bralerix.patientapp.MainActivity
import com.bralerix.patientapp.R
import com.bralerix.patientapp.notification.model.NotificationPayload

class NotificationBuilder(
    val context: Context,
    val notificationPayload: NotificationPayload,
) {
    companion object {
        private const val NOTIFICATION_CHANNEL_ID = "CLOUD_MD_NOTIFICATION_CHANNEL_ID"
        private const val NOTIFICATION_CHANNEL_NAME = "CLOUD_MD_NOTIFICATION_CHANNEL_NAME"
        const val NOTIFICATION_ID = 987654321
    }

    /**
     * This runs on every construction. Creating a channel whose ID already exists does not change
     * its importance, so repeat calls leave the user's channel settings in place.
     */
    init {
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel =
                NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance).apply {
                    description = notificationPayload.action
                    enableVibration(true)
                }
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun build(composedNotification: (Notification) -> Unit) {
        val deepLinkIntentURI = notificationPayload.action.getDeepLinkURI()
        val deepLinkIntent = Intent(Intent.ACTION_VIEW, deepLinkIntentURI, context, MainActivity::class.java)
        val deepLinkPendingIntent: PendingIntent? =
            TaskStackBuilder.create(context).run {
                addNextIntentWithParentStack(deepLinkIntent)
                // The request code is 0, and FLAG_IMMUTABLE is required for PendingIntents on
                // Android 12 and up.
                getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE)
            }

        // PRIORITY_MAX only matters below Android 8; from then on, the channel's IMPORTANCE_HIGH
        // decides.
        val notification = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_cloudpx_cloud)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentTitle(context.getNotificationTitle(notificationPayload))
            .setContentText(context.getNotificationDescription(notificationPayload.action))
            .setContentIntent(deepLinkPendingIntent)
            .setAutoCancel(true)
            .build()

        composedNotification.invoke(notification)
    }

    // Chat messages open the chat screen; everything else opens the appointment details.
    private fun String?.getDeepLinkURI(): Uri {
        val uri =
            when (this) {
                "cloudpx-message-received" -> {
                    "cloudmdapp://chat/${notificationPayload.doctorID}/${notificationPayload.patientID}"
                }
                else -> {
                    "cloudmdapp://appointment_details/${notificationPayload.appointmentID}/${notificationPayload.patientID}"
                }
            }
        return Uri.parse(uri)
    }
}
