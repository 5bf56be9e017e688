package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * The answer to appointments/save_proof_payment; the app only needs to know that it succeeded.
 */
@Serializable
class SavePaymentProofResponse
