/*
 * Serializable value pairing userName with resetKey, both required non-null strings.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class ResetPassword(
    val userName: String,
    val resetKey: String
)
