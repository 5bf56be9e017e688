/*
 * Serializable reply wrapper whose data defaults to null, while the nullable message and status
 * have no default.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class BaseResponse<T>(
    val data: T? = null,
    val message: String?,
    val status: Int?
)
{

}
