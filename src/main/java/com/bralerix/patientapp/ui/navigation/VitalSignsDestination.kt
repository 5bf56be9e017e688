/*
 * Shows vital signs for the member whose memberId is decoded from the typed VitalSigns route. The
 * screen composable is aliased as VitalSignsScreen because VitalSigns names the route type here.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import com.bralerix.patientapp.VitalSigns as VitalSignsScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel

class VitalSignsDestination (
    private val homeViewModel: HomeViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val memberId = backStackEntry.toRoute<VitalSigns>().memberId

        VitalSignsScreen(homeViewModel, memberId)
    }
}
