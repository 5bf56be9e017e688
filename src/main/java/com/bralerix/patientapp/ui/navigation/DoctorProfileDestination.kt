/*
 * Renders the doctor profile screen for one navigation entry. The typed route is rebuilt from the
 * back-stack entry's arguments, and its three values are passed to DoctorProfile together with the
 * two view models this destination holds.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import com.bralerix.patientapp.profile.DoctorProfile
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel
import kotlinx.serialization.Serializable

/**
 * Route arguments of the doctor profile screen.
 */
@Serializable
internal data class DoctorProfileScreen(
    val doctorId: String,
    val isEConsultAvailable: String,
    val isClinicAvailable: String
)

internal class DoctorProfileDestination(
    private val doctorViewModel: DoctorViewModel,
    private val sharedViewModel: SharedViewModel
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        val doctorProfileScreen = navBackStackEntry.toRoute<DoctorProfileScreen>()
        // Destructuring follows the declaration order of DoctorProfileScreen's properties, so
        // reordering them would silently swap the two availability strings, which are passed on
        // unchanged as strings.
        val (doctorId, isEConsultAvailable, isClinicAvailable) = doctorProfileScreen

        DoctorProfile(
            doctorId = doctorId,
            doctorViewModel = doctorViewModel,
            isClinicAvailable = isClinicAvailable,
            isEConsultAvailable = isEConsultAvailable,
            sharedViewModel = sharedViewModel
        )
    }
}
