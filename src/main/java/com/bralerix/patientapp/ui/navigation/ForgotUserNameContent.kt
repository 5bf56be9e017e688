/*
 * Hosts the forgot-username screen as an animated navigation destination and watches a saved-state
 * flag on its back stack entry to leave the flow.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bralerix.patientapp.auth.signin.ForgotUserName
import com.bralerix.patientapp.utils.navigateToSignAndClearStack
import com.bralerix.patientapp.viewmodel.AuthViewModel

internal class ForgotUserNameContent(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Go back to sign-in once the "onYesClick" flag is set on this entry.
        LaunchedEffect(backStackEntry) {
            // The collector is keyed to this entry, so it restarts only when a different entry is
            // shown; getStateFlow reports false until something writes true under that key.
            backStackEntry.savedStateHandle.getStateFlow("onYesClick", false)
                .collect { isYesClick ->
                    if (isYesClick) {
                        navController.navigateToSignAndClearStack()
                    }
                }
        }
        // The screen renders on every composition regardless of the flag; leaving happens only
        // from the effect.
        ForgotUserName(authViewModel)
    }
}
