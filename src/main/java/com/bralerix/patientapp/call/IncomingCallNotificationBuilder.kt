package com.bralerix.patientapp.call

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target

import com.bralerix.patientapp.IncomingCallActivity
import com.bralerix.patientapp.R
import com.bralerix.patientapp.notification.model.NotificationPayload

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Builds the incoming-call notification. Constructing it registers the channel, and build()
 * returns the result through a callback on the main thread.
 */
class IncomingCallNotificationBuilder(
    val context: Context,
    val notificationPayload: NotificationPayload
) {

    /**
     * Waits 1000 ms, then vibrates for 1000 ms.
     */
    private val vibrationPattern = longArrayOf(1000, 1000)
    private val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)

    /**
     * Creates the incoming call notification channel as soon as the builder is constructed.
     */
    init {
        createNotificationChannel()
    }

    /**
     * Creates a notification channel for incoming call notifications.
     */
    private fun createNotificationChannel() {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Below that, the builder-level priority, sound and
        // vibration in build() apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANEL_ID,
                notificationPayload.doctorName,
                NotificationManager.IMPORTANCE_HIGH
            )
            val description = context.getString(R.string.calling_notification, notificationPayload.doctorName)
            notificationChannel.apply {
                this.description = description
                vibrationPattern = this@IncomingCallNotificationBuilder.vibrationPattern
                enableVibration(true)
                setSound(
                    soundUri,
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
                )
            }
            // Re-creating a channel with an existing ID only updates its name and description. The
            // sound, vibration and importance from the first creation stay in place.
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Launches a coroutine on the main dispatcher that waits at most 1000 milliseconds (1 second)
     * for the doctor profile image of the given notification payload to load.
     * The loaded Bitmap is passed to [onBMPResolved]; on timeout, failure or a non-bitmap
     * result, null is passed instead.
     */
    fun getBitmapWithTimeout(
        context: Context,
        notificationPayload: NotificationPayload,
        onBMPResolved: (Bitmap?) -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // TimeUnit.SECONDS.toMillis(1) = 1000 ms. On timeout the block is cancelled and bitmap
            // is null, so the notification is still posted without the photo.
            val bitmap = withTimeoutOrNull(TimeUnit.SECONDS.toMillis(1)) {
                suspendCancellableCoroutine { continuation ->
                    val imageLoader = ImageLoader(context)
                    val request = ImageRequest.Builder(context)
                        .data(notificationPayload.doctorProfile)
                        .fallback(R.drawable.icon_male_doctor)
                        .target(object : Target {
                            override fun onStart(placeholder: Drawable?) {/* Do nothing */
                            }

                            // The error drawable, including the fallback, is discarded; null is
                            // passed on.
                            override fun onError(error: Drawable?) {
                                // Resume the coroutine with a null result on error
                                continuation.resume(null, onCancellation = {
                                    // Cancel the continuation if the coroutine is cancelled
                                    continuation.cancel()
                                })
                            }

                            // Only BitmapDrawable results yield a bitmap. Any other drawable type
                            // gives null.
                            override fun onSuccess(result: Drawable) {
                                // Resume the coroutine with the bitmap (or null if not available)
                                continuation.resume(
                                    (result as? BitmapDrawable)?.bitmap,
                                    onCancellation = {
                                        // Cancel the continuation if the coroutine is cancelled
                                        continuation.cancel()
                                    })
                            }
                        }).build()
                    imageLoader.enqueue(request)
                }
            }
            onBMPResolved(bitmap)
        }
    }

    /**
     * Loads the doctor profile image and then builds a notification with a custom view.
     * The notification includes a PendingIntent that is triggered when the notification is clicked.
     * The constructed notification is then returned via the composedNotification callback.
     */
    fun build(composedNotification: (Notification) -> Unit) {
        getBitmapWithTimeout(context, notificationPayload) { bitmap ->
            val incomingCallNotificationView = incomingCallNotificationView(bitmap, notificationPayload)

            // FLAG_IMMUTABLE is mandatory for PendingIntents on API 31 and later. FLAG_UPDATE_CURRENT
            // gives an earlier, unsent intent of this request code this call's payload.
            val pendingIntent = Intent(context, IncomingCallActivity::class.java).apply {
                putExtra("NotificationPayload", notificationPayload)
            }.let { intent ->
                PendingIntent.getActivity(
                    context,
                    INCOMING_CALL_REQUEST_ID,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }

            val notification: Notification = NotificationCompat.Builder(
                context, NOTIFICATION_CHANEL_ID
            ).apply {
                setSmallIcon(R.drawable.ic_cloudpx_cloud)
                setPriority(NotificationCompat.PRIORITY_HIGH)
                // Ongoing stops the user from swiping the call away. TIME_OUT (30_000 ms = 30 s)
                // cancels it if nobody answers.
                setOngoing(true)
                setCategory(Notification.CATEGORY_CALL)
                setContentIntent(pendingIntent)
                // With the high-priority flag, the activity can launch directly, for example over
                // the lock screen, instead of only showing a heads-up.
                setFullScreenIntent(pendingIntent, true)
                setSound(soundUri)
                setVibrate(vibrationPattern)
                setDefaults(0)
                // Wraps the custom views in the standard system header and icon.
                setStyle(NotificationCompat.DecoratedCustomViewStyle())
                setDeleteIntent(hangUpIntent(context, notificationPayload.copy(message = "Patient did not answer the call")))
                setTimeoutAfter(TIME_OUT)
                setCustomContentView(incomingCallNotificationView)
                setCustomBigContentView(incomingCallNotificationView)
            }.build()
            val flags: Int = notification.flags
            // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or the
            // shade is opened.
            notification.flags = flags or Notification.FLAG_INSISTENT
            composedNotification(notification)
        }
    }

    /**
     * Creates a custom RemoteViews object representing an incoming call notification.
     */
    private fun incomingCallNotificationView(
        imageBitmap: Bitmap?,
        notificationPayload: NotificationPayload
    ): RemoteViews {
        // These are resource IDs; they are resolved to color ints below because setTextColor needs
        // a color value.
        val color =
            if (isDarkTheme(context)) R.color.white_color else R.color.app_theme_color
        val remoteView = RemoteViews(
            context.packageName, R.layout.notification_incoming_call
        )
        remoteView.setTextViewText(R.id.caller_name, notificationPayload.doctorName)
        remoteView.setTextColor(
            R.id.caller_name,
            context.getColor(color)
        )
        // With a null bitmap, the image from the layout stays as it is.
        imageBitmap?.let { bitmap ->
            remoteView.setImageViewBitmap(R.id.ivCaller, bitmap)
        }
        // Same component and request code as the content intent in build(), but different flags.
        // The system therefore keeps it as a separate PendingIntent that is not consumed by the other.
        val pendingIntent = Intent(context, IncomingCallActivity::class.java).apply {
            putExtra("NotificationPayload", notificationPayload)
        }.let { intent ->
            PendingIntent.getActivity(
                context,
                INCOMING_CALL_REQUEST_ID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        remoteView.setOnClickPendingIntent(R.id.answer_call_button, pendingIntent)
        remoteView.setOnClickPendingIntent(
            R.id.hang_up_button, hangUpIntent(
                context,
                notificationPayload.copy(message = "Patient declined the call")
            )
        )
        return remoteView
    }

    companion object {
        private const val NOTIFICATION_CHANEL_ID = "INCOMING_CALL_NOTIFICATION_CHANEL_ID"
        const val INCOMING_CALL_REQUEST_ID = 11
        const val NOTIFICATION_ID: Int = 1234567890

        const val TIME_OUT: Long = 30_000L
    }
}
