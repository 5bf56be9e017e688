/*
 * A serializable value that carries a single Boolean flag, isUniqueCode.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class SignupScreen(val isUniqueCode: Boolean)
