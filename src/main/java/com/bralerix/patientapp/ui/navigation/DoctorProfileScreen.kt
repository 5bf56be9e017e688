/*
 * Serializable route with a doctor id and two availability flags held as strings.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class DoctorProfileScreen(
    val doctorId: String,
    val isEConsultAvailable: String,
    val isClinicAvailable: String
)
