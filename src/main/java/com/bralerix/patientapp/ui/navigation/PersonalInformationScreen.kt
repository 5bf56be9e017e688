/*
 * Serializable value whose optional memberId is null when not supplied.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class PersonalInformationScreen(val memberId: String? = null)
