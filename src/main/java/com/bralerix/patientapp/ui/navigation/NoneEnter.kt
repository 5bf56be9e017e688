/*
 * Turns off the enter animation for navigation content by returning EnterTransition.None, so
 * incoming content appears at once whatever the transition scope holds.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

internal object NoneEnter : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {
  override operator fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = EnterTransition.None
}
