/*
 * Supplies fadeIn with its default settings as a navigation enter transition, in the form of a
 * function object over the transition scope.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

private object FadeInEnterTransition :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    /**
     * The scope argument is never consulted, so every pair of routes gets the same fade.
     */
    override fun invoke(p1: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        fadeIn()
}
