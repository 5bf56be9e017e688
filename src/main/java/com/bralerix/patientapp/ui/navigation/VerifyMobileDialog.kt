/*
 * Serializable value carrying one required mobile number string, compared field by field.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class VerifyMobileDialog(
    val mobileNumber: String
)
