/*
 * Serializable singleton key with no arguments, whose one instance holds no state.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object SelectMembersScreen
