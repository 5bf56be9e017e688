/*
 * Medication fields without id or patientID; each defaults to null, so serialized input may omit
 * any.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class MedicationRequest(
    val started: String? = null,
    val medication: String? = null,
    val remarks: String? = null,
    val status: String? = null
)
