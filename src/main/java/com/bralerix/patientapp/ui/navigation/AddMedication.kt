/*
 * Serializable navigation destination whose optional memberId stays null unless a caller supplies
 * one.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class AddMedication(val memberId: String? = null)
