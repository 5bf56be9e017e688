/*
 * Declares a serializable value holding an optional memberId, which is null unless a caller
 * supplies it.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class AddAllergies(
    val memberId: String? = null
)
