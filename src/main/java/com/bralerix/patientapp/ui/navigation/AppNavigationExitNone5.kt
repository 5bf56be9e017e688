/*
 * Stateless singleton usable as a navigation exitTransition lambda; whatever the transition scope
 * holds, it yields ExitTransition.None, meaning no leaving animation is played.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

internal object AppNavigationExitNone5 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>,
    ): ExitTransition {
        return ExitTransition.None
    }
}
