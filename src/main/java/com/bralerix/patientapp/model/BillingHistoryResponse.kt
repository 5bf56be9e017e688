/*
 * Holds one billing record decoded with kotlinx.serialization, keeping amounts, dates and flags as
 * strings rather than parsed numbers.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so absent keys decode without error, and the particular list
 * may itself contain null entries.
 */
@Serializable
data class BillingHistoryResponse(
    val billingDate: String? = null,
    val billingDescription: String? = null,
    val billingNo: String? = null,
    val discountAmount: String? = null,
    val discountID: String? = null,
    val doctor: Doctor? = null,
    val grossAmount: String? = null,
    val isFree: String? = null,
    val netAmount: String? = null,
    val paidAmount: String? = null,
    val particular: List<Particular?>? = null,
    val paymentMethod: String? = null,
    val status: String? = null,
    val type: String? = null
)
