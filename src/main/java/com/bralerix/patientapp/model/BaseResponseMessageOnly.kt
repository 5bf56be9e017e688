/*
 * Serializable reply holding just a nullable message text and nullable integer status.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class BaseResponseMessageOnly(
    val message: String?,
    val status: Int?
)
