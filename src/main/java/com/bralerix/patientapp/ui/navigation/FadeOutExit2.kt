/*
 * Provides a default fade-out exit transition as a singleton function object for navigation.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

internal object FadeOutExit2 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
  /**
   * Ignores which entries are involved; each call yields the same default fade-out.
   */
  override operator fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
      fadeOut()
}
