/*
 * Click handler that sends the user home by delegating to the navigateToHomeAndClearStack
 * extension on the held NavHostController.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.navigation.NavHostController
import com.bralerix.patientapp.utils.navigateToHomeAndClearStack

class NavigateToHome(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateToHomeAndClearStack()
    }
}
