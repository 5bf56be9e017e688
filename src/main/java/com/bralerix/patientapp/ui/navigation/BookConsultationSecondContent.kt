/*
 * Shows the second consultation-booking destination, passing the decoded fromEditAppointment
 * argument to the screen. Two collectors watch the back stack entry's saved state: one turns an
 * image path written under "selectedImage" into an attachment on the shared view model, and the
 * other pops the screen on a true yes-click flag.
 */
package com.bralerix.patientapp.ui.navigation

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.serialization.decodeArguments
import com.bralerix.patientapp.bookConsultation.BookConsultationSecondScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel
import java.io.File

internal class BookConsultationSecondContent(
    private val sharedViewModel: SharedViewModel,
    private val homeViewModel: HomeViewModel,
    private val dirty: Int,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(p1: AnimatedContentScope, backStackEntry: NavBackStackEntry): Unit {
        val args = backStackEntry.arguments ?: Bundle()
        val _nav_typeMap = backStackEntry.destination.arguments.mapValues { it.value.type }
        val args2 = BookConsultationSecondScreen.serializer().decodeArguments(args, _nav_typeMap)

        // Attach an image picked on another screen, if the file is there
        LaunchedEffect(backStackEntry) {
            // The null initial value means nothing is attached until a path is written under this
            // key.
            backStackEntry.savedStateHandle.getStateFlow<String?>("selectedImage", null)
                .collect { imagePath ->
                    val file = imagePath?.let { path -> File(path) }
                    // A path whose file does not exist is dropped without attaching anything.
                    if (file != null && file.exists()) {
                        sharedViewModel.addAttachment(file)
                    }
                    if (imagePath != null) {
                        // Resetting to null stops a restarted collector from attaching the same
                        // file again, and lets a later pick of the same path emit, since a
                        // StateFlow skips repeated equal values.
                        backStackEntry.savedStateHandle.set<String?>("selectedImage", null)
                    }
                }
        }

        // Go back once the confirmation dialog reports a "yes" click
        LaunchedEffect(backStackEntry) {
            backStackEntry.savedStateHandle.getStateFlow("onYesClick", false)
                .collect { data ->
                    if (data) {
                        navController.navigateUp()
                    }
                }
        }

        BookConsultationSecondScreen(sharedViewModel, homeViewModel, args2.fromEditAppointment)
    }
}
