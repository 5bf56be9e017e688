/*
 * Holds optional account details as nullable strings, each defaulting to null, so
 * kotlinx.serialization can decode input that leaves any of them out.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class CompleteUserAccount(
    val civilStatus: String? = null,
    val cityID: String? = null,
    val provinceID: String? = null,
    val barangayID: String? = null,
    val bloodType: String? = null,
    val street: String? = null,
    val occupation: String? = null,
    val companyName: String? = null,
    val memberId: String?=null,
    val isMember: String?=null,
)
