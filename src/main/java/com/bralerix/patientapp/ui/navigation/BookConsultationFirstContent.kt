/*
 * Shows the first consultation-booking destination through an operator invoke, so an instance can
 * be called like a navigation content lambda, and pops the screen once the entry's saved state
 * holds a true yes-click flag.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bralerix.patientapp.bookConsultation.BookConsultationFirstScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class BookConsultationFirstContent(
    private val homeViewModel: HomeViewModel,
    private val sharedViewModel: SharedViewModel,
    private val dirty: Int,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(p1: AnimatedContentScope, it: NavBackStackEntry): Unit {
        // Go back once the confirmation dialog reports a "yes" click
        LaunchedEffect(it) {
            // With no value stored under the key the flow yields false, so the screen stays until
            // some caller writes true.
            it.savedStateHandle.getStateFlow("onYesClick", false)
                .collect { data ->
                    if (data) {
                        navController.navigateUp()
                    }
                }
        }

        BookConsultationFirstScreen(homeViewModel, sharedViewModel)
    }
}
