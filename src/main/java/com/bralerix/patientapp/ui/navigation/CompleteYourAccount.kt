/*
 * Serializable navigation route holding whether sign-up led here and an optional member id.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class CompleteYourAccount(
    val fromSignUp: Boolean,
    val memberId: String? = null
)
