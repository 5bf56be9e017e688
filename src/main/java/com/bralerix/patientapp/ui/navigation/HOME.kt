/*
 * Serializable singleton carrying no data beyond its own identity.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object HOME
