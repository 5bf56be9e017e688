/*
 * Suspends while collecting the entry's "onYesClick" flag and navigates up whenever the flag is
 * true. It ends only when its coroutine is cancelled.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class PhilHealthYesClickEffect(
    private val entry: NavBackStackEntry,
    private val navController: NavHostController
) {
    suspend operator fun invoke() {
        entry.savedStateHandle.getStateFlow("onYesClick", false)
            .collect { yes ->
                if (yes) navController.navigateUp()
            }
    }
}
