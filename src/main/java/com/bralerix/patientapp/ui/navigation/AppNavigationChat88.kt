/*
 * Renders the chat destination: decodes the Chat route from the back stack entry, builds the
 * doctor and patient from its fields, and passes the current user id plus four callbacks that each
 * act on the shared NavHostController for back, appointment, download and image zoom.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.bralerix.patientapp.chat.Chat as ChatScreen
import com.bralerix.patientapp.chat.model.request.Doctor
import com.bralerix.patientapp.chat.model.request.Patient
import com.bralerix.patientapp.viewmodel.HomeViewModel

// Chat destination: builds the doctor and patient from the route arguments.
internal class AppNavigationChat88(
    private val homeViewModel: HomeViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // The entry's arguments are decoded into the Chat route type, so this destination must be
        // registered with that type.
        val navArgs: Chat = it.toRoute()
        // A null user id is passed on as an empty string.
        val currentUser = homeViewModel.currentUserId.value
        val patient = Patient(navArgs.patientId, "", navArgs.patientName)
        ChatScreen(
            Doctor(navArgs.doctorId, navArgs.doctorName, navArgs.doctorImage, navArgs.practices, navArgs.doctorEmail, navArgs.doctorMobile, navArgs.subDomain),
            patient,
            currentUser ?: "",
            null,
            AppNavigationChat88NavigateUp(navController),
            AppNavigationChat88OnAppointment(navController),
            AppNavigationChat88OnDownload(navController),
            AppNavigationChat88OnZoom(navController),
        )
    }
}
