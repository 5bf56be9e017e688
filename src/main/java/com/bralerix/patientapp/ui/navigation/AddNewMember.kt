/*
 * Serializable navigation destination with two required flags, fromSignUp and isUniqueCode,
 * neither of which has a default.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class AddNewMember(val fromSignUp: Boolean, val isUniqueCode: Boolean)
