package com.bralerix.patientapp

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bralerix.patientapp.notification.model.NotificationPayload
import com.bralerix.patientapp.socket.SocketManager
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.ui.agora.VideoChatViewActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Opened from the incoming-call notification with the call's payload. Shows who is calling with
 * the notification's own views; answering opens the video call, declining tells the doctor the
 * way the notification's hang-up button does.
 */
@AndroidEntryPoint
class IncomingCallActivity : Hilt_IncomingCallActivity() {

    @Inject
    lateinit var socketManager: SocketManager

    @Inject
    lateinit var dataStoreManager: DataStoreManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val notificationPayload =
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra("NotificationPayload", NotificationPayload::class.java)
            } else {
                (intent.getSerializableExtra("NotificationPayload") as? NotificationPayload)
            }
        // Without a payload there is no call to answer or decline.
        if (notificationPayload == null) {
            finish()
            return
        }
        setContentView(R.layout.notification_incoming_call)
        findViewById<TextView>(R.id.caller_name).text = notificationPayload.doctorName

        findViewById<View>(R.id.answer_call_button).setOnClickListener {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
            VideoChatViewActivity.open(this, notificationPayload)
            finish()
        }
        findViewById<View>(R.id.hang_up_button).setOnClickListener {
            socketManager.socketConnect()
            socketManager.emitDeclineCall(notificationPayload.copy(message = "Patient declined the call"))
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("HangUpCall"))
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
            finish()
        }
    }
}
