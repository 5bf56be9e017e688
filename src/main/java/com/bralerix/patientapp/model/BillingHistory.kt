/*
 * Serializable billing page: a nullable list of nullable entries plus nullable pagination.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class BillingHistory(
    val billings: List<BillingHistoryResponse?>?,
    val pagination: Pagination?
)
