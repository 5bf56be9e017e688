/*
 * Serializable navigation route with no arguments, declared as a single data object.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object ChangePassword
