/*
 * Holds one allergy record for kotlinx serialization, with every field nullable and defaulting to
 * null.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Allergy(
    val id: String? = null,
    @SerialName("patientID") val patientId: String? = null,
    val agent: String? = null,
    val severity: String? = null,
    val remarks: String? = null,
    val status: String? = null
)
