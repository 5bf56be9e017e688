/*
 * Generic back callback: asks the NavHostController to navigate up from the current destination.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavHostController

internal class AppNavigationNavigateUp90(
    private val navController: NavHostController,
) : Function0<Unit> {

    override fun invoke() {
        navController.navigateUp()
    }
}
