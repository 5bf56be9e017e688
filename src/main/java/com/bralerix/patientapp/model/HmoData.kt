/*
 * Serializable record of address, phone, mobile and email contact fields.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so decoding tolerates missing keys.
 */
@Serializable
data class HmoData(
    val address: String? = null,
    val hmoID: String? = null,
    val hmoName: String? = null,
    val phoneNumber: String? = null,
    val mobileNumber: String? = null,
    val email: String? = null
)
