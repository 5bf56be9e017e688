/*
 * Holds a doctor-and-appointment notification decoded with kotlinx.serialization, with the three
 * IDs read from short keys, and also implements java.io.Serializable for Java serialization.
 */
package com.bralerix.patientapp.notification.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only action has no default, so under default Json settings a payload lacking that key fails to
 * decode.
 */
@Serializable
data class NotificationPayload(
    val doctorName: String = "Doctor",
    val practice: String = "",
    @SerialName("PID") val patientID: String = "",
    @SerialName("DID") val doctorID: String = "",
    @SerialName("AID") val appointmentID: String = "",
    val doctorProfile: String = "",
    val action: String?,
    val sentAt: Long? = null,
    @SerialName("patient_name") val patientName: String? = null,
    val message: String? = null,
) : java.io.Serializable
