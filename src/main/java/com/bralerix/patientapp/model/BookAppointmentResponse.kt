/*
 * Holds the reply to an appointment booking for kotlinx.serialization; every field is an optional
 * string, and it stays null when its key is missing.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps keys such as fd, emailsent and smssent onto properties; time, inputDate and
 * procedure use their own names as keys.
 */
@Serializable
data class BookAppointmentResponse(
    @SerialName("copy_message")
    val copyMessage: String? = null,
    @SerialName("original_image")
    val originalImage: String? = null,
    @SerialName("new_image")
    val newImage: String? = null,
    @SerialName("appointment_date")
    val appointmentDate: String? = null,
    val time: String? = null,
    val inputDate: String? = null,
    @SerialName("fd")
    val favoriteDoctor: String? = null,
    @SerialName("emailsent")
    val emailSent: String? = null,
    @SerialName("smssent")
    val smsSent: String? = null,
    val procedure: String? = null
)
