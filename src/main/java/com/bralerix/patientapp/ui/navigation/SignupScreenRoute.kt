/*
 * Binds the sign-up destination to the sign-up screen using the auth and shared view models given
 * at construction. When a back-stack entry is shown, a launched effect rebuilds the SignupScreen
 * route object from the entry's argument Bundle. To do this it pairs each declared argument name
 * with its NavType. It then uses isUniqueCode to decide whether to wipe the shared sign-up state.
 * The screen itself is composed straight after and does not depend on that outcome.
 */
package com.bralerix.patientapp.ui.navigation

import android.os.Bundle

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.serialization.decodeArguments

import com.bralerix.patientapp.auth.createaccount.SignupScreen
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class SignupScreenRoute(authViewModel: AuthViewModel, sharedViewModel: SharedViewModel) {
    public final val authViewModel: AuthViewModel

    public final val sharedViewModel: SharedViewModel

    init {
        this.authViewModel = authViewModel
        this.sharedViewModel = sharedViewModel
    }

    @Composable
    public operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Clears pending sign-up data unless the route was opened with a unique code.
        LaunchedEffect(key1 = it, block = {
            val args: Bundle = it.arguments ?: Bundle()
            val typeMap: Map<String, NavType<*>> =
                it
                    .destination
                    .arguments
                    .entries
                    .associate(transform = { entry -> entry.key to entry.value.type })
            val route: SignupScreen = SignupScreen.serializer().decodeArguments(args, typeMap)
            if (!route.isUniqueCode) {
                // The effect is keyed on the entry, so this reset runs once per entry rather than
                // on every recomposition; a missing Bundle is replaced by an empty one before
                // decoding.
                sharedViewModel.setSignUp(null)
            }
        })
        // Drawing does not wait for the effect, so the first frame can still see the earlier
        // sign-up data before it is set to null.
        SignupScreen(this.authViewModel, this.sharedViewModel)
    }
}
