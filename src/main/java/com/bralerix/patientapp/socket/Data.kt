/*
 * Serializable wrapper holding an optional notification payload, which decodes to null when the
 * field is absent.
 */
package com.bralerix.patientapp.socket

import com.bralerix.patientapp.notification.model.NotificationPayload
import kotlinx.serialization.Serializable

@Serializable
data class Data(
    val data: NotificationPayload? = null
)
