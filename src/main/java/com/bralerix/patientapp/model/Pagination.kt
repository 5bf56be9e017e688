package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * Where a page stands in a paged list; currentPage counts from 1.
 */
@Serializable
data class Pagination(
    val total: Int? = null,
    val pageSize: Int? = null,
    val currentPage: Int? = null,
)

/** The same pagination block, under the name the doctor search response uses. */
typealias PaginationResponse = Pagination
