/*
 * Serializable day and time pair; either field stays null when absent from the input.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class Schedule(
    val day: String? = null,
    val time: String? = null
)
