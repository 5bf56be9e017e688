/*
 * Holds one optional error message per change-password field, each defaulting to empty.
 */
package com.bralerix.patientapp.auth

data class ChangePasswordErrors(
    val currentPasswordError: String? = "",
    val newPasswordError: String? = "",
    val confirmNewPasswordError: String? = "",
)
