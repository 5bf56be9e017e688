/*
 * Serializable route type holding an optional member id that defaults to null when omitted.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class MedicalHistory(val memberId: String? = null)
