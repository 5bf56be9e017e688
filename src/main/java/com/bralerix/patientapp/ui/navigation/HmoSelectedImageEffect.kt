/*
 * Pipes the entry's selectedImage saved-state path into HmoImageCollector; an unset key starts the
 * flow at null, which the collector skips.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavBackStackEntry

import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class HmoSelectedImageEffect(
        private val entry: NavBackStackEntry,
        private val sharedViewModel: SharedViewModel
) {
    suspend fun collectSelectedImage() {
        entry.savedStateHandle.getStateFlow<String?>("selectedImage", null)
                .collect(HmoImageCollector(sharedViewModel))
    }
}
