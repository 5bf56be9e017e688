/*
 * Bundles a doctor profile with its payment methods; fields missing from the input decode as null.
 */
package com.bralerix.patientapp.model

import com.bralerix.patientapp.payment.PaymentMethod
import kotlinx.serialization.Serializable

@Serializable
data class PhysicianDetails(
    val details: DoctorProfileDetails? = null,
    val payMethods: List<PaymentMethod>? = null
)
