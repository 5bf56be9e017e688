/*
 * Supplies an enter-transition function that ignores its scope and always returns
 * EnterTransition.None, so a destination using it appears without animation.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

object NoEnterTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>,
    ): EnterTransition {
        return EnterTransition.None
    }
}
