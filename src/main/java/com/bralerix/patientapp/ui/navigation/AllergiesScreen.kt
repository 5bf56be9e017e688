/*
 * Serializable navigation destination whose optional memberId defaults to null when no value is
 * passed.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class AllergiesScreen(val memberId: String? = null)
