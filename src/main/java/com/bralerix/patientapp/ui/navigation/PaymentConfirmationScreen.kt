/*
 * Serializable holder of three required string IDs plus an optional appointment ID.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

/**
 * appointmentId defaults to null, so it alone may be left out when constructing or decoding; the
 * other three must always be present.
 */
@Serializable
data class PaymentConfirmationScreen(
    val appointmentId: String? =null,
    val doctorId:String,
    val billingId:String,
    val patientID:String
)
