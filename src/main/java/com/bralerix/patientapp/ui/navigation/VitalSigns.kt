/*
 * Declares a serializable value that carries an optional member id, which is null when omitted.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class VitalSigns(val memberId: String? = null)
