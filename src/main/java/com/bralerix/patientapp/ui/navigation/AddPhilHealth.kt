/*
 * Serializable navigation destination without arguments; as a data object it has exactly one
 * instance.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object AddPhilHealth
