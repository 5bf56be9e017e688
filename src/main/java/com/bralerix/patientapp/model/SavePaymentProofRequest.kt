/*
 * Groups the ids for saving a payment proof; paymentSettlementId and paymentHMoId default to null.
 */
package com.bralerix.patientapp.model

data class SavePaymentProofRequest(
    val requestId: String,
    val patientID: String,
    val billingId: String,
    val doctorId: String,
    val paymentSettlementId: String? = null,
    val paymentHMoId: String? = null,
)
