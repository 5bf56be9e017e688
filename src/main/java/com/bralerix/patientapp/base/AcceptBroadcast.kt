/*
 * Handles the accept action of an incoming call: it reads the NotificationPayload extra from the
 * intent, clears every notification this app is showing, and passes the payload to
 * VideoChatViewActivity.open only when one was found.
 */
package com.bralerix.patientapp.base

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import com.bralerix.patientapp.notification.model.NotificationPayload
import com.bralerix.patientapp.ui.agora.VideoChatViewActivity
import com.bralerix.patientapp.utils.printLogDebug
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AcceptBroadcast : Hilt_AcceptBroadcast() {

    private lateinit var context: Context

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        this.context = context
        // Android 13 and up use the typed getSerializableExtra, while older versions use the
        // untyped call with as?, so a missing or wrongly typed extra gives null instead of
        // throwing.
        val notificationPayload =
            if (Build.VERSION.SDK_INT >= 33) {
                intent?.getSerializableExtra(
                    "NotificationPayload",
                    NotificationPayload::class.java
                )
            } else {
                (intent?.getSerializableExtra("NotificationPayload") as? NotificationPayload)
            }
        printLogDebug("Got Here :::: AcceptBroadcast :::: notificationPayload : $notificationPayload")

        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()

        if (notificationPayload != null) VideoChatViewActivity.open(context, notificationPayload)
    }
}
