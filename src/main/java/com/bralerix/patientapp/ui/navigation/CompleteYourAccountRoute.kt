/*
 * Turns a back stack entry into the complete-your-account screen by decoding the typed route
 * arguments and passing two of their fields with the auth view model.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute

import com.bralerix.patientapp.auth.createaccount.CompleteYourAccount
import com.bralerix.patientapp.viewmodel.AuthViewModel

internal class CompleteYourAccountRoute(
  private val authViewModel: AuthViewModel,
) {
  @Composable
  public operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry): Unit {
    // Decodes the type-safe route arguments (missing bundle is treated as empty)
    val args: CompleteYourAccount = backStackEntry.toRoute<CompleteYourAccount>()
    // fromSignUp and memberId are passed exactly as they were encoded into the route when
    // navigating here.
    CompleteYourAccount(authViewModel, args.fromSignUp, args.memberId)
  }
}
