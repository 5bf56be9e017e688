/*
 * Maps the HMO details route to HMODetailsScreen, passing only the home view model. No route
 * arguments reach the screen.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.insurance.HMODetailsScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel

class HmoDetailsDestination (
    private val homeViewModel: HomeViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        HMODetailsScreen(homeViewModel)
    }
}
