/*
 * Shows the medications list for the member id decoded from the MedicationDetails route, handing
 * it the shared and home view models.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import com.bralerix.patientapp.bookConsultation.MedicationsScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

/**
 * Unlike the add-medication destination, it takes no nav controller and watches no saved-state
 * flag; it only decodes the route and renders.
 */
internal class MedicationsDestination(
    private val sharedViewModel: SharedViewModel,
    private val homeViewModel: HomeViewModel,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Decodes the route from the entry's arguments (empty bundle when absent)
        val typedArguments = backStackEntry.toRoute<MedicationDetails>()
        MedicationsScreen(
            sharedViewModel, homeViewModel, memberId = typedArguments.memberId
        )
    }
}
