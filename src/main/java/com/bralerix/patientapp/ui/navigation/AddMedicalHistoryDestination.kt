/*
 * Shows the add-medical-history screen for one back-stack entry and leaves it once true is stored
 * under "onYesClick" in that entry's saved state. An instance serves as destination content
 * wherever the graph expects a composable lambda.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.bralerix.patientapp.bookConsultation.AddMedicalHistory
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class AddMedicalHistoryDestination(
    private val sharedViewModel: SharedViewModel,
    private val homeViewModel: HomeViewModel,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Decodes the route from the entry's arguments (empty bundle when absent)
        val typedArguments = backStackEntry.toRoute<AddMedical>()
        // Keyed on the entry, so collection runs once per entry; the flow starts at false, so
        // navigation waits until something writes true to this key.
        LaunchedEffect(backStackEntry) {
            backStackEntry.savedStateHandle.getStateFlow("onYesClick", false).collect { data ->
                if (data) {
                    navController.navigateUp()
                }
            }
        }
        AddMedicalHistory(
            sharedViewModel.medicalHistoryItem, homeViewModel, typedArguments.memberId
        )
    }
}
