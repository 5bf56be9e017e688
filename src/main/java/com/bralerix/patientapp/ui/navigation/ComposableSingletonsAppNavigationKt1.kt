/*
 * Holds a composable destination lambda that shows AuthChoice and ignores both its
 * AnimatedContentScope receiver and the back stack entry.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.auth.signin.AuthChoice

object ComposableSingletonsAppNavigationKt1 {
  val lambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    AuthChoice()
  }
}
