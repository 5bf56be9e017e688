/*
 * Holds a fuller city record whose property names are its serialized keys, adding country,
 * province, remarks and status.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * Null defaults let partial input decode without error.
 */
@Serializable
data class City(
    val city: String? = null,
    val cityID: String? = null,
    val countryID: String? = null,
    val provinceID: String? = null,
    val remarks: String? = null,
    val status: String? = null,
    val zipcode: String? = null,
)
