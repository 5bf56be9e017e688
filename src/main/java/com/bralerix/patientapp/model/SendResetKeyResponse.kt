/*
 * Serializable reset-key reply; every field defaults to null when missing.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SendResetKeyResponse(
    val email: String? = null,
    val mobile: String? = null,
    @SerialName("resetpswdKey") val resetPasswordKey: String? = null
)
