/*
 * Holds one city entry for kotlinx.serialization, reading the cityID and zipcode keys into id and
 * zipCode.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so keys missing from the input still decode.
 */
@Serializable
data class Cities(
    @SerialName("cityID")
    val id : String? = null,
    val city: String? = null,
    @SerialName("zipcode")
    val zipCode: String? = null,
)
