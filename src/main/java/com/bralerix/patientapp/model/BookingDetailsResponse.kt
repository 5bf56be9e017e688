/*
 * Describes one booking's details for kotlinx.serialization decoding; every field defaults to
 * null, so JSON missing any key still decodes.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BookingDetailsResponse(
    @SerialName("apptime") val appTime: List<String?>? = null,
    val appointment : Appointments? = null,
    val records : List<String>? = null,
    val specialization : String? = null,
    @SerialName("doctorimagepath") val doctorImagePath : String? = null,
)
