/*
 * Declares a serializable value holding an optional memberId, which is null unless a caller
 * supplies it.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class AddMedical(
    val memberId: String? = null
)
