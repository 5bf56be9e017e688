/*
 * Serializable barangay record whose id property is read from and written as the key barangayID,
 * with both fields defaulting to null.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Barangays(
    @SerialName("barangayID")
    val id: String? = null,
    @SerialName("barangay")
    val barangay: String? = null,
)
