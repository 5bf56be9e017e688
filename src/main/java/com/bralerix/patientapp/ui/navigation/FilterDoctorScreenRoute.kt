/*
 * Wraps the doctor filter screen as a composable navigation destination that passes on the
 * DoctorViewModel captured when the route object is built.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.bralerix.patientapp.dashboard.doctor.FilterDoctorScreen
import com.bralerix.patientapp.viewmodel.DoctorViewModel

internal class FilterDoctorScreenRoute(doctorViewModel: DoctorViewModel) {
    public final val doctorViewModel: DoctorViewModel

    init {
        this.doctorViewModel = doctorViewModel
    }

    @Composable
    public operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // The animation scope and back-stack entry are unused, so every visit renders with the
        // same captured view model.
        FilterDoctorScreen(this.doctorViewModel)
    }
}
