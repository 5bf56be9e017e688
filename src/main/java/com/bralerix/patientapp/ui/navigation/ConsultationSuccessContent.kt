/*
 * Route content for the consultation success destination that draws ConsultationSuccessScreen
 * backed by the shared view model, with no saved-state watchers of its own.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.bralerix.patientapp.appointments.ConsultationSuccessScreen
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class ConsultationSuccessContent(
        private val sharedViewModel: SharedViewModel
) {
    @Composable
    operator fun invoke(
            scope: AnimatedContentScope,
            entry: NavBackStackEntry
    ) {
        ConsultationSuccessScreen(
                sharedViewModel
        )
    }
}
