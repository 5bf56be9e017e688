/*
 * Holds the destination lambda for HelpCenter, which is called with no arguments, so entry data
 * never reaches it.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.HelpCenter

object ComposableSingletonsAppNavigationKt3 {
  val lambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    HelpCenter()
  }
}
