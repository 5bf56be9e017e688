/*
 * Builds an enter transition that slides the incoming screen in from the left while fading it from
 * alpha 0 to fully opaque; the + runs both together. On a 1080 px wide container, the content
 * starts at x = -1080 and ends at 0.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.navigation.NavBackStackEntry

internal object SlideInFadeInNegative : (@JvmSuppressWildcards
AnimatedContentTransitionScope<NavBackStackEntry>) -> @JvmSuppressWildcards EnterTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>
    ): EnterTransition {
        return slideInHorizontally(initialOffsetX = InitialOffsetNegative) + fadeIn(initialAlpha = 0f)
    }
}
