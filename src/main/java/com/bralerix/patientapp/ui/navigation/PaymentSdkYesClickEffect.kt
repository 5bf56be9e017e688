/*
 * Collects the entry's onYesClick flag, which defaults to false when unset, into
 * PaymentSdkYesClickCollector; the call suspends until its coroutine is cancelled.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class PaymentSdkYesClickEffect(
        private val entry: NavBackStackEntry,
        private val navController: NavHostController
) {
    suspend fun collectYesClick() {
        entry.savedStateHandle.getStateFlow("onYesClick", false)
                .collect(PaymentSdkYesClickCollector(navController))
    }
}
