/*
 * Holds one notification's fields for kotlinx.serialization, keeping every value, flags and dates
 * included, as a nullable string.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so input that lacks any key still decodes without throwing.
 */
@Serializable
data class NotificationResponse(
    val doctorID: String? = null,
    val ext: String? = null,
    val filename: String? = null,
    val isFile: String? = null,
    val message: String? = null,
    val messageID: String? = null,
    val patientID: String? = null,
    val route: String? = null,
    val senderType: String? = null,
    val sentDate: String? = null,
    val status: String? =  null
)
