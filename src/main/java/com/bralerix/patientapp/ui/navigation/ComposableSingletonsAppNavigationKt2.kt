/*
 * Holds a composable destination lambda that shows ForceUpdateScreen, and nothing from the scope
 * or back stack entry reaches the screen.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.auth.ForceUpdateScreen

object ComposableSingletonsAppNavigationKt2 {
  val lambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ForceUpdateScreen()
  }
}
