/*
 * Serializable singleton with no fields, so its encoded form carries no arguments.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object SelectConfirmHmo
