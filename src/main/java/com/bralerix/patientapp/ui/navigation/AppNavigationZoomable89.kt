package com.bralerix.patientapp.ui.navigation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.bralerix.patientapp.profile.ZoomableImage as ZoomableImageScreen

// Zoomable image dialog destination.
internal class AppNavigationZoomable89(
    private val navController: NavHostController,
) : Function3<NavBackStackEntry, Composer, Int, Unit> {
    /**
     * Opt-in is needed for the source information markers around reading LocalView.
     */
    @OptIn(InternalComposeApi::class)
    override fun invoke(backStackEntry: NavBackStackEntry, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(-1617513410, changed, -1, "com.bralerix.patientapp.ui.navigation.AppNavigation.<anonymous>.<anonymous> (AppNavigation.kt:847)")
        }
        sourceInformationMarkerStart(composer, 2023513938, "CC:CompositionLocal.kt#9igjgp")
        // The view's parent must be a DialogWindowProvider, so this only works as a dialog
        // destination; otherwise the cast throws.
        val view = composer.consume(LocalView)
        sourceInformationMarkerEnd(composer)
        // Center the dialog window (Gravity.CENTER).
        (view.parent as DialogWindowProvider).window.setGravity(17)
        // imageUrl and isDownload are taken from this entry's typed ZoomableImage route.
        val navArgs: ZoomableImage = backStackEntry.toRoute()
        ZoomableImageScreen(
            navArgs.imageUrl,
            AppNavigationZoomable89OnDownload(navController),
            navArgs.isDownload,
            AppNavigationZoomable89NavigateUp(navController),
            composer,
            0,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
