/*
 * Gives an enter transition with no animation at all, so the incoming destination shows
 * immediately; the scope argument is never read and EnterTransition.None is always returned.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

internal object NoneEnterTransition15 : (@JvmSuppressWildcards
AnimatedContentTransitionScope<NavBackStackEntry>) -> @JvmSuppressWildcards EnterTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>
    ): EnterTransition {
        return EnterTransition.None
    }
}
