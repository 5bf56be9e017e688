/*
 * Provides an exit transition that is ExitTransition.None, so outgoing content leaves at once with
 * no animation, whatever the scope.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

private object ImmediateNoExitTransition :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(p1: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        ExitTransition.None
}
