/*
 * Navigates home with all earlier screens cleared whenever the entry's saved "onYesClick" flag is
 * true.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bralerix.patientapp.utils.navigateToHomeAndClearStack
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.clearStackOnYes(
    entry: NavBackStackEntry,
    navController: NavHostController
) {
    // Never returns while the scope is active; a flag already true on start navigates at once.
    entry.savedStateHandle.getStateFlow("onYesClick", false).collect {
        clicked ->
        if (clicked) {
            // Navigate to home and clear all previous screens
            navController.navigateToHomeAndClearStack()
        }
    }
}
