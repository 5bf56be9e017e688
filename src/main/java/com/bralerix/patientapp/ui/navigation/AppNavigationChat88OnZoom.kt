/*
 * Opens the zoomable image route for the tapped URL, always with isDownload set to true.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavHostController

internal class AppNavigationChat88OnZoom(
    private val navController: NavHostController,
) : Function1<String, Unit> {
    override fun invoke(imageUrl: String) {
        navController.navigate(ZoomableImage(imageUrl = imageUrl, isDownload = true))
    }
}
