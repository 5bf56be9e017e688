/*
 * Shows appointment details for one back-stack entry, reading appointmentId and patientId from the
 * typed AppointmentDetails route. The screen composable is imported under an alias so its name
 * does not clash with that route type.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import com.bralerix.patientapp.appointments.AppointmentDetails as AppointmentDetailsScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel

class AppointmentDetailsDestination (
    private val homeViewModel: HomeViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val address = entry.toRoute<AppointmentDetails>()
        AppointmentDetailsScreen(
            appointmentId = address.appointmentId,
            patientId = address.patientId,
            homeViewModel = homeViewModel
        )
    }
}
