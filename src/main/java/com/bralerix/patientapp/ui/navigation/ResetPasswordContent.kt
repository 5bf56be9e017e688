/*
 * Hosts the password reset screen as an animated navigation destination: it decodes the user name
 * and reset key from the typed ResetPassword route and passes them with the view model to the
 * screen, while a keyed effect watches a saved-state flag to send the user back to sign-in.
 */
package com.bralerix.patientapp.ui.navigation

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.serialization.decodeArguments
import com.bralerix.patientapp.auth.signin.ResetPassword
import com.bralerix.patientapp.utils.navigateToSignAndClearStack
import com.bralerix.patientapp.viewmodel.AuthViewModel

internal class ResetPasswordContent(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Go back to sign-in once the "onYesClick" flag is set on this entry.
        LaunchedEffect(backStackEntry) {
            // getStateFlow reports false while nothing has written the key, and the effect
            // restarts only when the entry changes, so one collector runs per entry.
            backStackEntry.savedStateHandle.getStateFlow("onYesClick", false)
                .collect { isYesClick ->
                    if (isYesClick) {
                        navController.navigateToSignAndClearStack()
                    }
                }
        }
        // An absent arguments bundle is replaced with an empty one before the destination's
        // argument types drive decoding into the route.
        val bundle = backStackEntry.arguments ?: Bundle()
        val typeMap: Map<String, NavType<*>> = backStackEntry.destination.arguments.mapValues { it.value.type }
        val route = ResetPassword.serializer().decodeArguments(bundle, typeMap)

        // Arguments are passed positionally: user name first, then reset key, then the view model.
        ResetPassword(route.userName, route.resetKey, authViewModel)
    }
}
