/*
 * Serializable singleton object that carries no fields or other members.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object MeasurementUtils
