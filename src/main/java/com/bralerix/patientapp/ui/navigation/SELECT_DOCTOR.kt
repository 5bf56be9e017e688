/*
 * Serializable singleton SELECT_DOCTOR with no fields, so it carries no arguments.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object SELECT_DOCTOR
