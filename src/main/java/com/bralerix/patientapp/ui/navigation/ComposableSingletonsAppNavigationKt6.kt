/*
 * Provides the dialog content for the MsgBottomSheet route. It sets the hosting dialog window's
 * gravity to bottom, decodes the route's fields from the back stack entry, and passes title,
 * description, buttonText, image and showSecondButton on to MsgBottomSheet. Casting LocalView's
 * parent to DialogWindowProvider throws ClassCastException unless the lambda runs inside a dialog
 * window.
 */
package com.bralerix.patientapp.ui.navigation

import android.os.Bundle
import android.view.Gravity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.serialization.decodeArguments
import com.bralerix.patientapp.ui.composeElements.bottomSheets.MsgBottomSheet

object ComposableSingletonsAppNavigationKt6 {
  /**
   * Both steps run on every recomposition, and decoding reads a null Bundle as an empty one, with
   * each argument typed by its declared NavType.
   */
  @kotlin.OptIn(markerClass = [kotlinx.serialization.ExperimentalSerializationApi::class])
  val lambda: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
    // Anchor the dialog window to the bottom of the screen
    val window_1 = (LocalView.current.parent as DialogWindowProvider).window
    window_1.setGravity(Gravity.BOTTOM)
    // Decode the typed route from the back stack entry's arguments
    val arguments = backStackEntry.arguments ?: Bundle()
    val typeMap = backStackEntry.destination.arguments.mapValues { (_, value) ->
      value.type
    }
    val destInfo = MsgBottomSheet.serializer().decodeArguments(arguments, typeMap)
    val title = destInfo.title
    val description = destInfo.description
    MsgBottomSheet(
      title = title,
      description = description,
      buttonText = destInfo.buttonText,
      image = destInfo.image,
      showSecondButton = destInfo.showSecondButton
    )
  }
}
