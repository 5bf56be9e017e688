/*
 * Serializable civil-status key and value; either may be absent and defaults to null.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class CivilStatuses (
    val key : String?=null,
    val value : String?=null
)
