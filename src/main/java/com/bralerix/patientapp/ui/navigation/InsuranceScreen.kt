/*
 * Serializable class whose single memberId is optional and defaults to null when omitted.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class InsuranceScreen(val memberId: String? = null)
