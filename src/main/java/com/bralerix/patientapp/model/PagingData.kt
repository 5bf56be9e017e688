/*
 * Serializable generic page pairing optional pagination details with a records list; both stay
 * null when absent from input.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class PagingData<T>(
    val pagination: Pagination? = null,
    val records: List<T>? = null
)
