/*
 * Enter-transition callback that ignores its animation scope and always returns
 * EnterTransition.None, so an incoming destination appears immediately without any entering
 * animation.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

internal object AppNavigationEnterNone50 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>,
    ): EnterTransition {
        return EnterTransition.None
    }
}
