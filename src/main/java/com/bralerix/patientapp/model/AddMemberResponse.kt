/*
 * Serializable reply of three optional strings; each defaults to null, so an input lacking any key
 * still decodes.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddMemberResponse(
    @SerialName("insert_id")
    val insertId: String? = null,
    val path: String? = null,
    @SerialName("parent_patientID")
    val parentPatientID: String? = null
)
