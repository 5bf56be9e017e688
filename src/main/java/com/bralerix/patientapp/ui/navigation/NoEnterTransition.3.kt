/*
 * Enter-transition factory that turns off the enter animation for any destination it is attached
 * to, whatever the initial or target entry.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

internal object NoEnterTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) =
        EnterTransition.None
}
