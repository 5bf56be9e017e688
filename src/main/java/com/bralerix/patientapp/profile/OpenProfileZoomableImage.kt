/*
 * Click action that opens the zoomable profile image route for a shared image state.
 */
package com.bralerix.patientapp.profile

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.bralerix.patientapp.ui.navigation.ProfileZoomableImage

class OpenProfileZoomableImage(
    private val navController: NavHostController,
    private val profileImageDelegate: MutableState<String>
) : () -> Unit {
    /**
     * The state's value is read on each click, so later updates to it are picked up.
     */
    override fun invoke() = navController.navigate(ProfileZoomableImage(profileImageDelegate.value))
}
