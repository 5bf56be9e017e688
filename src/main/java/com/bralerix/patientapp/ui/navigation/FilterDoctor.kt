/*
 * Serializable singleton with no fields, so it holds no arguments.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object FilterDoctor
