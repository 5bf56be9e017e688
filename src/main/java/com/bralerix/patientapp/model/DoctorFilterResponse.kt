/*
 * Serializable holder for four optional lists; a key missing from the input leaves its list null,
 * not empty.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class DoctorFilterResponse(
    val affiliations: List<Affiliation>? = null,
    val cities: List<City>? = null,
    val hmo: List<HmoData>? = null,
    val specializations: List<Specializations>? = null
)
