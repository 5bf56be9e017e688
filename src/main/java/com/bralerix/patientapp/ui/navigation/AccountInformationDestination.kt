/*
 * Wraps the account-information screen in a callable destination that hands the two held view
 * models straight to it each time it is composed.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.bralerix.patientapp.auth.createaccount.AccountInformationScreen
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class AccountInformationDestination(
    private val authViewModel: AuthViewModel,
    private val sharedViewModel: SharedViewModel
) {
    /**
     * Neither the animation scope nor the back-stack entry is read, so everything the screen gets
     * comes from the constructor.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        AccountInformationScreen(authViewModel, sharedViewModel)
    }
}
