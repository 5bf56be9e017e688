/*
 * Packages a default fadeIn as an enter-transition function object that navigation code can pass
 * where a scope-to-transition lambda is expected.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

private object FadeInEnterTransitionFourth :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    /**
     * Ignores the scope, so the initial and target entries make no difference to the animation.
     */
    override fun invoke(p1: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        fadeIn()
}
