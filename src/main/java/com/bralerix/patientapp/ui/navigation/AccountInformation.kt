/*
 * Declares a serializable singleton with no properties, so every reference is one instance.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object AccountInformation
