/*
 * Click handler that fires a long-press haptic pulse and then pops one level off the navigation
 * back stack, so the user feels the back action.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.navigation.NavHostController

class HapticNavigateUp(
    private val haptic: HapticFeedback,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        navController.navigateUp()
    }
}
