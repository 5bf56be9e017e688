/*
 * Serializable navigation route with one Boolean argument, fromEditAppointment, which defaults to
 * false when omitted.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class BookConsultationSecondScreen(val fromEditAppointment: Boolean = false)
