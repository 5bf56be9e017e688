/*
 * Shows SelectMembersScreen with the SharedViewModel and HomeViewModel passed in at construction.
 * It decodes nothing from the back stack entry, so the screen depends only on what those view
 * models hold.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.appointments.SelectMembersScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

class SelectMembersDestination(
    private val sharedViewModel: SharedViewModel,
    private val homeViewModel: HomeViewModel,
) {
    @Composable
    fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        SelectMembersScreen(sharedViewModel, homeViewModel)
    }
}
