/*
 * Builds an exit transition that slides the outgoing screen off to the left while fading it to
 * alpha 0, both combined with + to run together. For a 1080 px wide container it moves from x = 0
 * to x = -1080.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavBackStackEntry

internal object SlideOutFadeOutNegative : (@JvmSuppressWildcards
AnimatedContentTransitionScope<NavBackStackEntry>) -> @JvmSuppressWildcards ExitTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>
    ): ExitTransition {
        return slideOutHorizontally(targetOffsetX = TargetOffsetNegative) + fadeOut(targetAlpha = 0f)
    }
}
