/*
 * Builds an exit transition that slides the outgoing screen off to the right while fading it out
 * to alpha 0; + runs both effects together. With a 1080 px width, the content travels from x = 0
 * to x = 1080.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavBackStackEntry

internal object SlideOutFadeOutPositive : (@JvmSuppressWildcards
AnimatedContentTransitionScope<NavBackStackEntry>) -> @JvmSuppressWildcards ExitTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>
    ): ExitTransition {
        return slideOutHorizontally(targetOffsetX = TargetOffsetPositive) + fadeOut(targetAlpha = 0f)
    }
}
