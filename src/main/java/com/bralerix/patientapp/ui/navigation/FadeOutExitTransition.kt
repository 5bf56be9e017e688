/*
 * Supplies fadeOut with its default settings as a navigation exit transition, in the form of a
 * function object over the transition scope.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

private object FadeOutExitTransition :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    /**
     * The scope argument is never consulted, so every departing route fades the same way.
     */
    override fun invoke(p1: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        fadeOut()
}
