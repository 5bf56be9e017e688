/*
 * Maps the serialized provinceID and province keys onto id and name, which are null when absent.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Provinces(
    @SerialName("provinceID")
    val id: String? = null,
    @SerialName("province")
    val name: String? = null
)
