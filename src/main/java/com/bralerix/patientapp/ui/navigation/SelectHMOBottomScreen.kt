/*
 * Serializable singleton key with no arguments, so it carries no data when encoded.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object SelectHMOBottomScreen
