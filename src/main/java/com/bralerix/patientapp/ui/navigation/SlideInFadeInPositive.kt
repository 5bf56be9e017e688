/*
 * Builds an enter transition that slides the incoming screen in from the right while fading it up
 * from alpha 0; the two effects are joined with + and run at once. At 1080 px width it starts at x
 * = 1080 and settles at 0.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.navigation.NavBackStackEntry

internal object SlideInFadeInPositive : (@JvmSuppressWildcards
AnimatedContentTransitionScope<NavBackStackEntry>) -> @JvmSuppressWildcards EnterTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>
    ): EnterTransition {
        return slideInHorizontally(initialOffsetX = InitialOffsetPositive) + fadeIn(initialAlpha = 0f)
    }
}
