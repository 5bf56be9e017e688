/*
 * Connects the splash destination to the splash screen. The route keeps the auth and home view
 * models passed to its constructor and hands both to SplashScreen every time it is invoked. The
 * transition scope and back-stack entry are accepted to match the destination signature, but are
 * not read.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.bralerix.patientapp.auth.SplashScreen
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.viewmodel.HomeViewModel

internal class SplashScreenRoute(authViewModel: AuthViewModel, homeViewModel: HomeViewModel) {
    public final val authViewModel: AuthViewModel

    public final val homeViewModel: HomeViewModel

    init {
        this.authViewModel = authViewModel
        this.homeViewModel = homeViewModel
    }

    @Composable
    public operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Both view models come from the route object, so repeated visits share the same instances
        // rather than creating new ones per entry.
        SplashScreen(this.authViewModel, this.homeViewModel)
    }
}
