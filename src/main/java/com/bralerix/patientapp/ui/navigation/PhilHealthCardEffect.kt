/*
 * Suspends while watching the entry's saved "selectedImage" path and adds each existing file as a
 * PhilHealth card in the HomeViewModel. A StateFlow collection never finishes by itself, so this
 * must run in a cancellable coroutine.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.viewmodel.HomeViewModel
import java.io.File

internal class PhilHealthCardEffect(
    private val entry: NavBackStackEntry,
    private val homeViewModel: HomeViewModel
) {
    suspend operator fun invoke() {
        entry.savedStateHandle.getStateFlow<String?>("selectedImage", null)
            .collect { imagePath ->
                imagePath?.let { path ->
                    val cameraFile: File? = File(path)
                    if (cameraFile?.exists() == true) {
                        homeViewModel.addPhilHealthCard(cameraFile)
                    }
                }
            }
    }
}
