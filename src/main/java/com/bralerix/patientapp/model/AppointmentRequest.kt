package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * An appointment request being edited, known by its [id].
 */
@Serializable
data class AppointmentRequest(val id: String? = null)
