/*
 * Serializable value with a required appointment id and an optional, null-default patient id.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class AppointmentDetails(
    val appointmentId: String,
    val patientId: String? = null
)
