/*
 * Serializable route with no arguments, declared as a data object so only one instance exists.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object MemberScreen
