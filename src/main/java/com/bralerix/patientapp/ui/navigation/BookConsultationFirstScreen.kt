/*
 * Serializable, stateless data object with no fields, a singleton key for its screen.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object BookConsultationFirstScreen
