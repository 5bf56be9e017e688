/*
 * Provides the dialog content for the PaymentSuccessPopup route in the same order as the Download
 * lambda. It decodes appointmentId from the back stack entry, pins the dialog window to the
 * bottom, and then passes the id to PaymentSuccessPopup.
 */
package com.bralerix.patientapp.ui.navigation

import android.os.Bundle
import android.view.Gravity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.serialization.decodeArguments
import com.bralerix.patientapp.ui.composeElements.bottomSheets.PaymentSuccessPopup

object ComposableSingletonsAppNavigationKt9 {
  /**
   * A null Bundle is replaced by an empty one, so decoding then finds no stored value for
   * appointmentId.
   */
  @kotlin.OptIn(markerClass = [kotlinx.serialization.ExperimentalSerializationApi::class])
  val lambda: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
    // Decode the typed route from the back stack entry's arguments
    val arguments = backStackEntry.arguments ?: Bundle()
    val typeMap = backStackEntry.destination.arguments.mapValues { (_, value) ->
      value.type
    }
    val destInfo = PaymentSuccessPopup.serializer().decodeArguments(arguments, typeMap)
    // Anchor the dialog window to the bottom of the screen
    val window_1 = (LocalView.current.parent as DialogWindowProvider).window
    window_1.setGravity(Gravity.BOTTOM)
    PaymentSuccessPopup(appointmentId = destInfo.appointmentId)
  }
}
