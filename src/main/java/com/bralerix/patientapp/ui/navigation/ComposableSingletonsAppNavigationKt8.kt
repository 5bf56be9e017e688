/*
 * Provides the dialog content for the Download route by decoding url and multipleFile, pinning the
 * dialog window to the bottom, and passing both values to Download. Here decoding comes before the
 * window lookup, so a failed decode throws before gravity is set.
 */
package com.bralerix.patientapp.ui.navigation

import android.os.Bundle
import android.view.Gravity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.serialization.decodeArguments
import com.bralerix.patientapp.download.Download

object ComposableSingletonsAppNavigationKt8 {
  /**
   * The type map is rebuilt on each call from the destination's declared arguments, keyed by
   * argument name, so the decoder reads each Bundle entry with its NavType.
   */
  @kotlin.OptIn(markerClass = [kotlinx.serialization.ExperimentalSerializationApi::class])
  val lambda: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
    // Decode the typed route from the back stack entry's arguments
    val arguments = backStackEntry.arguments ?: Bundle()
    val typeMap = backStackEntry.destination.arguments.mapValues { (_, value) ->
      value.type
    }
    val destInfo = Download.serializer().decodeArguments(arguments, typeMap)
    // Anchor the dialog window to the bottom of the screen
    val window_1 = (LocalView.current.parent as DialogWindowProvider).window
    window_1.setGravity(Gravity.BOTTOM)
    Download(
      url = destInfo.url,
      multipleFile = destInfo.multipleFile
    )
  }
}
