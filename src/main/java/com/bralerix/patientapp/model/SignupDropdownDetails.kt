/*
 * Decodes three option lists from JSON, mapping blood_groups and civil_status keys to camelCase
 * properties; provinces matches by name.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SignupDropdownDetails (
    @SerialName("blood_groups")
    val bloodGroups : List<String>,

    @SerialName("civil_status")
    val civilStatus : List<CivilStatuses>,

    val provinces: List<Provinces>
)
