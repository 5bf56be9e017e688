/*
 * Holds a destination lambda that calls PaymentSuccessful without arguments, so unlike
 * PaymentSuccessPopup it reads nothing from the back stack entry.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.payment.PaymentSuccessful

object ComposableSingletonsAppNavigationKt5 {
  val lambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    PaymentSuccessful()
  }
}
