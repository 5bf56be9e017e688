/*
 * Serializable route type whose member id may be left out and then stays null.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class MedicationDetails(val memberId: String? = null)
