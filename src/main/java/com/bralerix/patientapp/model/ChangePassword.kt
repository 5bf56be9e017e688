/*
 * Carries the current, new and confirmation passwords as three required strings.
 */
package com.bralerix.patientapp.model

data class ChangePassword(
    val currentpasswd: String,
    val newpasswd: String,
    val cnfm_newpasswd: String
)
