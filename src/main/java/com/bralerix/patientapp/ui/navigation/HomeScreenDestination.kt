/*
 * Wraps the home dashboard in a callable destination that passes its three view models through to
 * HomeScreen on each composition.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.bralerix.patientapp.dashboard.home.HomeScreen
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

/**
 * homeViewModel is a public property while the other two are private, so whoever holds this object
 * can read it.
 */
internal class HomeScreenDestination(
    val homeViewModel: HomeViewModel,
    private val sharedViewModel: SharedViewModel,
    private val doctorViewModel: DoctorViewModel
) {
    /**
     * Neither the animation scope nor the back-stack entry is used; the screen's inputs come only
     * from the constructor.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        HomeScreen(homeViewModel,sharedViewModel,doctorViewModel)
    }
}
