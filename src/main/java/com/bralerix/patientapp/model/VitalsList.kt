/*
 * Carries height, weight, temperature, a preferred date and a request ID as optional strings.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Omitted keys decode to null defaults; temperature is read and written under the serial name
 * "temp".
 */
@Serializable
data class VitalsList(
    val height: String? = null,

    val preferredDate: String? = null,

    val requestID: String? = null,

    @SerialName("temp")
    val temperature: String? = null,

    val weight: String? = null
)
