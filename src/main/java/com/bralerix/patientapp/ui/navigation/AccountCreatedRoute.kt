/*
 * Adapts the account-created success screen to a navigation destination's content signature,
 * passing along the two view models held since construction.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.bralerix.patientapp.auth.createaccount.AccountCreatedSuccessScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class AccountCreatedRoute(
  private val homeViewModel: HomeViewModel,
  private val sharedViewModel: SharedViewModel,
) {
  /**
   * The animation scope and back stack entry are ignored here.
   */
  @Composable
  public operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry): Unit {
    AccountCreatedSuccessScreen(homeViewModel, sharedViewModel)
  }
}
