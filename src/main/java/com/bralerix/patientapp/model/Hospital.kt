/*
 * Carries one clinic's location, contact and schedule details as nullable strings for
 * kotlinx.serialization.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so input that omits a key still decodes.
 */
@Serializable
data class Hospital(
    val city: String? = null,
    val province: String? = null,
    val barangay: String? = null,
    val clinic: String? = null,
    val address: String? = null,
    val contactNo: String? = null,
    val clinicID: String? = null,
    val schedule: String? = null,
)
