/*
 * Declares a serializable value holding an image URL and a download flag, both required.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class ZoomableImage(
    val imageUrl: String,
    val isDownload: Boolean
)
