/*
 * Serializable singleton with no fields; as a data object, it prints as its own name.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object UserAccount
