/*
 * Serializable value holding one required imageUrl string, encoded and compared by value.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class ProfileZoomableImage(
    val imageUrl: String
)
