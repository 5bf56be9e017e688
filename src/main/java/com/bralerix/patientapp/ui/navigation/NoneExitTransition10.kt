/*
 * Supplies an exit transition with no animation, so the outgoing destination disappears at once;
 * the scope is ignored and ExitTransition.None is returned every time.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

internal object NoneExitTransition10 : (@JvmSuppressWildcards
AnimatedContentTransitionScope<NavBackStackEntry>) -> @JvmSuppressWildcards ExitTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>
    ): ExitTransition {
        return ExitTransition.None
    }
}
