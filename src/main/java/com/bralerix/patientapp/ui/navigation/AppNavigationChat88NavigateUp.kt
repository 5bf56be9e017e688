/*
 * Back callback for the chat screen; asks the controller to navigate up from chat.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavHostController

internal class AppNavigationChat88NavigateUp(
    private val navController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigateUp()
    }
}
