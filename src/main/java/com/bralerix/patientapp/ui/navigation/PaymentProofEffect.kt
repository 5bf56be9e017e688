/*
 * Collects the entry's selectedImage saved-state path into PaymentProofCollector until the calling
 * coroutine is cancelled, since a StateFlow's collect never returns on its own.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavBackStackEntry

import com.bralerix.patientapp.viewmodel.HomeViewModel

internal class PaymentProofEffect(
        private val entry: NavBackStackEntry,
        private val homeViewModel: HomeViewModel
) {
    suspend fun collectSelectedImage() {
        entry.savedStateHandle.getStateFlow<String?>("selectedImage", null)
                .collect(PaymentProofCollector(homeViewModel))
    }
}
