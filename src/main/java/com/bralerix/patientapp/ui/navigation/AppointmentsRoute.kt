/*
 * Renders the appointments screen as a navigation destination, handing it the home and shared view
 * models supplied when the route object is built.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.bralerix.patientapp.appointments.AppointmentsScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class AppointmentsRoute(
  private val homeViewModel: HomeViewModel,
  private val sharedViewModel: SharedViewModel,
) {
  /**
   * The route arguments and the transition scope go unused.
   */
  @Composable
  public operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry): Unit {
    AppointmentsScreen(homeViewModel, sharedViewModel)
  }
}
