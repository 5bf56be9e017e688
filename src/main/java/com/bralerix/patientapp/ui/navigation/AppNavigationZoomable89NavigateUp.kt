/*
 * Close callback for the zoomable image dialog; navigating up pops the dialog destination.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavHostController

internal class AppNavigationZoomable89NavigateUp(
    private val navController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigateUp()
    }
}
