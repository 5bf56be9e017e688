/*
 * Shows the booking payment screen and watches two keys in the entry's saved state: a true
 * onYesClick sends the user home through navigateToHomeAndClearStack, and a selectedImage path
 * becomes an HMO file on the shared view model.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.bralerix.patientapp.bookConsultation.BookConsultationPaymentScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class BookConsultationPaymentContent(
        private val homeViewModel: HomeViewModel,
        private val sharedViewModel: SharedViewModel,
        private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
            scope: AnimatedContentScope,
            entry: NavBackStackEntry
    ) {
        // Collecting a StateFlow never ends on its own, so each watcher needs its own effect; with
        // both in one block, the second would never be reached.
        LaunchedEffect(entry) {
            entry.savedStateHandle.getStateFlow("onYesClick", false)
                    .collect(HomeNavigationCollector(navController))
        }
        LaunchedEffect(entry) {
            HmoSelectedImageEffect(entry, sharedViewModel).collectSelectedImage()
        }
        BookConsultationPaymentScreen(
                homeViewModel,
                sharedViewModel
        )
    }
}
