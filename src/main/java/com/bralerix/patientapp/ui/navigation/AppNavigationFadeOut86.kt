/*
 * Exit transition with the same behavior as AppNavigationFadeOut84: a default fadeOut for the
 * outgoing destination, ignoring the transition scope.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

internal object AppNavigationFadeOut86 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        fadeOut()
}
