/*
 * Serializable medication entry tied to a patient; every field is nullable and defaults to null.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class MedicationRecord(
    val id: String? = null,
    val medication: String? = null,
    val patientID: String? = null,
    val remarks: String? = null,
    val started: String? = null,
    val status: String? = null
)
