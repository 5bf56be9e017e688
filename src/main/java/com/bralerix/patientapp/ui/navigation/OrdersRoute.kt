/*
 * Shows the orders screen as a navigation destination, passing only the home view model held by
 * the route.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.bralerix.patientapp.order.OrdersScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel

internal class OrdersRoute(
  private val homeViewModel: HomeViewModel,
) {
  /**
   * The back stack entry's arguments are not read.
   */
  @Composable
  public operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry): Unit {
    OrdersScreen(homeViewModel)
  }
}
