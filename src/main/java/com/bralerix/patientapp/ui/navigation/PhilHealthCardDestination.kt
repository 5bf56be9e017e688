/*
 * Maps the PhilHealth card route to the PhilHealthCard screen with the home view model. No
 * arguments are read from the entry.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.insurance.PhilHealthCard
import com.bralerix.patientapp.viewmodel.HomeViewModel

class PhilHealthCardDestination (
    private val homeViewModel: HomeViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        PhilHealthCard(homeViewModel)
    }
}
