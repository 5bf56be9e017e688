/*
 * Enter transition that shows the incoming destination at once, with no animation; the scope
 * argument is ignored, so every navigation into the destination behaves the same.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

internal object AppNavigationEnterNone9 : Function1<androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>, androidx.compose.animation.EnterTransition> {

    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>,
    ): EnterTransition {
        return EnterTransition.None
    }
}
