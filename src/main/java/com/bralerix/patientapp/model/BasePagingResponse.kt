/*
 * Serializable reply wrapper with optional PagingData of T, message and status, each defaulting to
 * null.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class BasePagingResponse<T>(
    val data: PagingData<T>? = null,
    val message: String? = null,
    val status: Int? = null
)
{

}
