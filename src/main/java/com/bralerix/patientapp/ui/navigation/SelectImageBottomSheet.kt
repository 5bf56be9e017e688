/*
 * Serializable key holding an optional image type string, which is null when none is given.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class SelectImageBottomSheet(val selectedImageType: String? = null)
