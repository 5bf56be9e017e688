/*
 * Models one patient medical history record, with every field an optional string that defaults to
 * null.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * Keys missing from the input decode to those null defaults.
 */
@Serializable
data class MedicalHistory(
        val date: String? = null,
        val dateDeleted: String? = null,
        val dateInserted: String? = null,
        val dateLastEdit: String? = null,
        val id: String? = null,
        val medical: String? = null,
        val patientID: String? = null,
        val remarks: String? = null,
        val status: String? = null
)
