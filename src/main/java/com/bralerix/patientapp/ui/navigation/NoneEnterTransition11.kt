/*
 * Supplies an enter transition that plays no animation, so the destination appears at once; the
 * transition scope is ignored and EnterTransition.None is returned every time.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

internal object NoneEnterTransition11 : (@JvmSuppressWildcards
AnimatedContentTransitionScope<NavBackStackEntry>) -> @JvmSuppressWildcards EnterTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>
    ): EnterTransition {
        return EnterTransition.None
    }
}
