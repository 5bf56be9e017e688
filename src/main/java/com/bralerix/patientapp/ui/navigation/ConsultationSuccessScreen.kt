/*
 * Serializable route with no arguments; as a data object it carries no fields.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object ConsultationSuccessScreen
