/*
 * Holds a destination lambda that calls WebViewComponent, and the entry parameter is written as an
 * underscore, so it is never read.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.About.WebViewComponent

object ComposableSingletonsAppNavigationKt7 {
  val lambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    WebViewComponent()
  }
}
