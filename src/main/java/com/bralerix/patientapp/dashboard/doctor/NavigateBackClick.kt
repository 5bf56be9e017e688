/*
 * Back click handler that gives a long-press haptic pulse first, then pops one destination off the
 * navigation stack.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.navigation.NavHostController

class NavigateBackClick(
    val haptic: HapticFeedback,
    val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        navController.navigateUp()
    }
}
