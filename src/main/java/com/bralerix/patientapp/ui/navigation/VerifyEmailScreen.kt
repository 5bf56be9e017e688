/*
 * Serializable value carrying one required user name string, compared field by field.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class VerifyEmailScreen(
    val userName: String
)
