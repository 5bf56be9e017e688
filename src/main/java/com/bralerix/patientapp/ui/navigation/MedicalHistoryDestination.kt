/*
 * Shows the medical history list for the member id carried in the route. Unlike the add screen,
 * which receives only the shared item, it gets the whole shared view model along with the home
 * view model.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import com.bralerix.patientapp.bookConsultation.MedicalHistoryScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

/**
 * It needs no nav controller because it watches no saved-state result.
 */
internal class MedicalHistoryDestination(
    private val sharedViewModel: SharedViewModel,
    private val homeViewModel: HomeViewModel,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Decodes the route from the entry's arguments (empty bundle when absent)
        val typedArguments = backStackEntry.toRoute<MedicalHistory>()
        MedicalHistoryScreen(
            sharedViewModel, homeViewModel, memberId = typedArguments.memberId
        )
    }
}
