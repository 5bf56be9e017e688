/*
 * Serializable holder for an optional checkoutID and requestID, both null when omitted.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class PaymentSdkScreen(
    val checkoutID: String? = null,
    val requestID: String? = null
)
