/*
 * Decoded JSON reply; insert_id and path become null when their keys are absent.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key token fills accessToken.
 */
@Serializable
data class ResponseRegister(
    @SerialName("token")
    val accessToken: String?,

    val insert_id: String? = null,

    val path: String? = null
)
