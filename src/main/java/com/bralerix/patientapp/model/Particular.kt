/*
 * Serializable line item holding an amount kept as text and a service description; either may be
 * null.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class Particular(
    val amount: String? = null,
    val serviceDescription: String? = null
)
