/*
 * Serializable value carrying one required appointmentId string with no default.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class PaymentSuccessPopup(val appointmentId: String)
