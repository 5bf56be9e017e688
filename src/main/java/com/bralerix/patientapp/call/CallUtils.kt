package com.bralerix.patientapp.call

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration

import com.bralerix.patientapp.base.HungUpBroadcast
import com.bralerix.patientapp.notification.model.NotificationPayload

import java.util.Locale

fun hangUpIntent(context: Context, notificationPayload: NotificationPayload): PendingIntent {
    val intent = Intent(context, HungUpBroadcast::class.java)
    intent.putExtra("NotificationPayload", notificationPayload)
    // The request code follows the message, so each reason (declined, not answered) keeps its own
    // PendingIntent; FLAG_UPDATE_CURRENT replaces only the payload of the same reason.
    return PendingIntent.getBroadcast(
        context,
        notificationPayload.message.hashCode(),
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}

fun isDarkTheme(context: Context): Boolean {
    val currentNightMode = context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
    return currentNightMode == Configuration.UI_MODE_NIGHT_YES
}

fun formatDuration(seconds: Int): String {
    val minutes = seconds / 60
    val remainingSeconds = seconds % 60
    // Example: 125 seconds gives "02:05"; minutes never roll into hours.
    return String.format(Locale.ENGLISH, "%02d:%02d", minutes, remainingSeconds)
}
