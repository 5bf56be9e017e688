/*
 * Shows the HMO add/edit screen and reacts to results that other screens write into this
 * back-stack entry's saved state. A picked image path becomes an HMO card in the HomeViewModel,
 * and a true confirmation flag leaves the screen. Both collectors are keyed to the entry, so they
 * are relaunched only when the entry changes and are cancelled when the screen leaves composition.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bralerix.patientapp.insurance.AddEditHMO
import com.bralerix.patientapp.viewmodel.HomeViewModel
import java.io.File

internal class HmoDestination(
    private val homeViewModel: HomeViewModel,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // Adds the image picked on another screen as an HMO card
        LaunchedEffect(navBackStackEntry) {
            val cameraImage = navBackStackEntry.savedStateHandle.getStateFlow<String?>("selectedImage", null)
            cameraImage.collect { imagePath ->
                imagePath?.let {
                    val cameraFile: File? = File(it)
                    // A path whose file does not exist is dropped without adding a card.
                    if (cameraFile?.exists() == true) {
                        homeViewModel.addHmoCard(cameraFile)
                    }
                    // Resetting the key to null means that a later collector, which first receives
                    // the current value, will not add the same card a second time.
                    navBackStackEntry.savedStateHandle.set<String?>("selectedImage", null)
                }
            }
        }

        // Leaves the screen once the confirmation was accepted
        LaunchedEffect(navBackStackEntry) {
            val onYesClickFlow = navBackStackEntry.savedStateHandle.getStateFlow("onYesClick", false)
            onYesClickFlow.collect { yes ->
                if (yes) {
                    navController.navigateUp()
                }
            }
        }

        AddEditHMO(homeViewModel)
    }
}
