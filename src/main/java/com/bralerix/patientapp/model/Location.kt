/*
 * Carries a city and province, each as ID and name.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding omit any field.
 */
@Serializable
data class Location(
    val cityID: String? = null,
    val city: String? = null,
    val provinceID: String? = null,
    val province: String? = null,
)
