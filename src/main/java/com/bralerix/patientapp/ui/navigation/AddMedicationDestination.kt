/*
 * Shows the add-medication screen for one back-stack entry, passing the shared medication item and
 * the member id from the route, and navigates up once true is stored under "onYesClick" in that
 * entry's saved state.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.bralerix.patientapp.bookConsultation.AddMedication as AddMedicationScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class AddMedicationDestination(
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
        val typedArguments = backStackEntry.toRoute<AddMedication>()
        // Collection is tied to this entry and starts from false, so only a later write of true
        // triggers the pop.
        LaunchedEffect(backStackEntry) {
            backStackEntry.savedStateHandle.getStateFlow("onYesClick", false).collect { data ->
                if (data) {
                    navController.navigateUp()
                }
            }
        }
        // Aliased import, because AddMedication in this package names the route type.
        AddMedicationScreen(
            sharedViewModel.medicationItem, homeViewModel, typedArguments.memberId
        )
    }
}
