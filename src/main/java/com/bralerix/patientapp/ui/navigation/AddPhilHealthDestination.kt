/*
 * Shows the add-PhilHealth form for one back-stack entry. Before the form composes, keyed side
 * effects reset the view model's PhilHealth response, clear a flag on the previous entry, and
 * start the card-image and leave-confirmation effects.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bralerix.patientapp.insurance.AddPhilHealth
import com.bralerix.patientapp.viewmodel.HomeViewModel

class AddPhilHealthDestination (
    private val homeViewModel: HomeViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Keyed on the entry, so this runs once each time the destination is entered, not on every
        // recomposition.
        LaunchedEffect(entry) {
            homeViewModel.clearPhilHealthResponse()
        }

        LaunchedEffect(entry) {
            // The ?. chain skips the write when there is no previous entry or saved state, for
            // example when this form is the start destination.
            navController.previousBackStackEntry?.savedStateHandle?.set("isNavigatingToCard", false)
        }

        // Adds the image picked in the select-image sheet as the PhilHealth card.
        LaunchedEffect(entry) {
            PhilHealthCardEffect(entry, homeViewModel)()
        }

        // Leaves the form once the leave confirmation was accepted.
        LaunchedEffect(entry) {
            PhilHealthYesClickEffect(entry, navController)()
        }

        AddPhilHealth(homeViewModel)
    }
}
