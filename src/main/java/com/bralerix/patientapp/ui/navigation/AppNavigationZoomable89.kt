/*
 * Renders the zoomable image dialog: centers the hosting dialog window, decodes the ZoomableImage
 * route for the URL and download flag, and wires download and close callbacks to the shared
 * controller.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.bralerix.patientapp.profile.ZoomableImage as ZoomableImageScreen

// Zoomable image dialog destination.
internal class AppNavigationZoomable89(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // The composition's view must be hosted by a dialog window, or the cast below throws.
        val view = LocalView.current
        // Center the dialog window (Gravity.CENTER).
        (view.parent as DialogWindowProvider).window.setGravity(17)
        val navArgs: ZoomableImage = backStackEntry.toRoute()
        ZoomableImageScreen(
            navArgs.imageUrl,
            AppNavigationZoomable89OnDownload(navController),
            navArgs.isDownload,
            AppNavigationZoomable89NavigateUp(navController),
        )
    }
}
