/*
 * Describes a clinic: its identity, address, contact number, office hours and an optional list of
 * schedules.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding accept any missing property.
 */
@Serializable
data class Clinic(
    val clinicID: String? = null,
    val clinic: String? = null,
    val address: String? = null,
    val contactNo: String? = null,
    val officeHours: String? = null,
    val schedule: List<Schedule>? = null
)
