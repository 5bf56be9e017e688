/*
 * Maps a notification payload's action to the title and body text that the notification builders
 * display.
 */
@file:JvmName("NotificationServiceExtensionKt")

package com.bralerix.patientapp.base

import android.content.Context
import com.bralerix.patientapp.R
import com.bralerix.patientapp.notification.model.NotificationPayload

/**
 * Only five actions get specific titles. Any other action, including null, "startcall" and the
 * payment-related appointment statuses, falls back to the generic resource.
 */
fun Context.getNotificationTitle(payload: NotificationPayload) : String {
    return when(payload.action) {
        "appointment-declined" -> this.getString(R.string.appointment_declined)
        "appointment-approved" -> this.getString(R.string.appointment_approved)
        "cloudpx-message-received" -> this.getString(R.string.new_message)
        "appointment-cancelled" -> this.getString(R.string.appointment_cancelled)
        "appointment-finished" -> this.getString(R.string.appointment_finished)
        else -> this.getString(R.string.you_have_a_new_notification)
    }
}

/**
 * Only the message action gets resource text. Every other action, including null, gets the same
 * fixed English appointment sentence, which is not localized.
 */
fun Context.getNotificationDescription(action:String?) : String {
    return if ("cloudpx-message-received" == action) {
        this.getString(R.string.click_to_view_the_message)
    } else{
        "Appointment has been updated. Please click to check"
    }
}
