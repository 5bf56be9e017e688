/*
 * Builds the allergies screen from the typed route. toRoute decodes this entry's navigation
 * arguments into an AllergiesScreen route object, and its memberId is passed on with both view
 * models.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import com.bralerix.patientapp.bookConsultation.AllergiesScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

class AllergiesDestination (
    private val sharedViewModel: SharedViewModel,
    private val homeViewModel: HomeViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // memberId comes from the route arguments, not from either view model, so each entry can
        // target a different member.
        val allergies = backStackEntry.toRoute<AllergiesScreen>()

        AllergiesScreen(
            sharedViewModel = sharedViewModel,
            homeViewModel = homeViewModel,
            memberId = allergies.memberId
        )
    }
}
