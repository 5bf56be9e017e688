/*
 * Holds a payment-options record in which every field is nullable and defaults to null, so
 * decoding tolerates absent keys.
 */
package com.bralerix.patientapp.payment

import com.bralerix.patientapp.model.HmoData
import kotlinx.serialization.Serializable

@Serializable
data class PayMethods(
    val hmos: List<String>? = null,
    val hmo_data: List<HmoData>? = null,
    val hasClinicVisit: String? = null,
    val paymentSettlementIndex: String? = null,
    val paymentSettlement: String? = null,
    val requestID: String? = null,
    val checkoutID: String? = null,
    val appointmentType: String? = null,
    val records: List<PaymentMethod>? = null
)
