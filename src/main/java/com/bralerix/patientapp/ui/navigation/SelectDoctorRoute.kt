/*
 * Renders the doctor selection screen for a navigation destination, supplying the shared and
 * doctor view models the route was constructed with.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.bralerix.patientapp.dashboard.SelectDoctorScreen
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class SelectDoctorRoute(
  private val sharedViewModel: SharedViewModel,
  private val doctorViewModel: DoctorViewModel,
) {
  /**
   * No route arguments are decoded; everything the screen needs comes through the two view models.
   */
  @Composable
  public operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry): Unit {
    SelectDoctorScreen(sharedViewModel, doctorViewModel)
  }
}
