/*
 * Builds the dialog body for the profile image destination: window gravity is applied first, then
 * the route is decoded and handed to the viewer, whose back action pops this entry off the
 * controller's stack.
 */
package com.bralerix.patientapp.ui.navigation

import android.os.Bundle
import android.view.Gravity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.serialization.decodeArguments
import com.bralerix.patientapp.profile.ProfileZoomableImage

/**
 * Zoomable profile-photo viewer shown in a centered dialog window. The image URL
 * is read from the [ProfileZoomableImage] route arguments.
 */
internal class ProfileZoomableImageContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        val view = LocalView.current
        (view.parent as DialogWindowProvider).window.setGravity(Gravity.CENTER)

        val bundle = backStackEntry.arguments ?: Bundle()
        // Types come from the destination's declared arguments so decodeArguments can read each
        // bundle entry into the route's fields.
        val typeMap: Map<String, NavType<*>> = backStackEntry.destination.arguments.mapValues { it.value.type }
        val route = ProfileZoomableImage.serializer().decodeArguments(bundle, typeMap)
        ProfileZoomableImage(
            imageUrl = route.imageUrl,
            onBackPress = { navController.popBackStack() }
        )
    }
}
