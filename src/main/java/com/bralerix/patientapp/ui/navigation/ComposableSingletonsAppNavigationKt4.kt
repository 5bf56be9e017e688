/*
 * Holds a destination lambda that calls ChangePasswordScreen with no arguments, leaving the
 * receiver scope and back stack entry unused.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.auth.ChangePasswordScreen

object ComposableSingletonsAppNavigationKt4 {
  val lambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ChangePasswordScreen()
  }
}
