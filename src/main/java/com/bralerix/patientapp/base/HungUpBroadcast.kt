/*
 * Handles the decline or hang-up action of a call. When the intent carries a NotificationPayload,
 * it connects the injected SocketManager and emits a decline for that payload. In every case it
 * then sends a local HangUpCall broadcast and clears this app's notifications.
 */
package com.bralerix.patientapp.base

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bralerix.patientapp.notification.model.NotificationPayload
import com.bralerix.patientapp.socket.SocketManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class HungUpBroadcast : Hilt_HungUpBroadcast() {
    private lateinit var context: Context

    @Inject
    lateinit var socketManager: SocketManager

    override fun onReceive(context: Context, intent: Intent?) {
        // Hilt injects socketManager during super.onReceive, so this call has to come before
        // socketManager is used below.
        super.onReceive(context, intent)
        this.context = context
        val notificationPayload =
            if (Build.VERSION.SDK_INT >= 33) {
                intent?.getSerializableExtra(
                    "NotificationPayload",
                    NotificationPayload::class.java
                )
            } else {
                (intent?.getSerializableExtra("NotificationPayload") as? NotificationPayload)
            }
        if (null != notificationPayload) {
            socketManager.socketConnect()
            socketManager.emitDeclineCall(notificationPayload)
        }

        // This is sent even when there is no payload, so in-process receivers of HangUpCall are
        // told about the hang-up in every case.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(Intent("HangUpCall"))

        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }
}
