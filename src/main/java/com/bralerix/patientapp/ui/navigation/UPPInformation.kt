/*
 * Carries two boolean flags in a serializable data class.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class UPPInformation(
    val forMember: Boolean,
    val fromSignUp: Boolean
)
