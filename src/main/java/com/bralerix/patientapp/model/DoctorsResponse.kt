/*
 * Serializable page of records with pagination details, where any absent key decodes to null.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The input key exclude_subdomains fills excludeSubdomains.
 */
@Serializable
data class DoctorsResponse(
    val records: List<Doctors>? = null,
    val pagination: PaginationResponse? = null,
    @SerialName("exclude_subdomains")
    val excludeSubdomains: List<String>? = null
)
