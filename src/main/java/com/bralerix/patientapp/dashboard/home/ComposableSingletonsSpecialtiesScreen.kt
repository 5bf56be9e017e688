/*
 * Holds one composable lambda, run in an AnimatedVisibility scope, that shows the paging loading
 * indicator through ShowPagingLoading.
 */
package com.bralerix.patientapp.dashboard.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

import com.bralerix.patientapp.ui.composeElements.ShowPagingLoading

object ComposableSingletonsSpecialtiesScreen {
  internal val lambda1: @Composable AnimatedVisibilityScope.() -> Unit = {
    ShowPagingLoading()
  }
}
