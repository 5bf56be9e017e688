/*
 * Shows the previous-files screen inside a dialog destination, with its window pinned to the
 * bottom and both view models passed through.
 */
package com.bralerix.patientapp.ui.navigation

import android.view.Gravity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.bookConsultation.PreviousFilesScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

class PreviousFilesDestination (
    private val sharedViewModel: SharedViewModel,
    private val homeViewModel: HomeViewModel
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The cast requires this content to be hosted in a dialog window. Anywhere else the parent
        // view is not a DialogWindowProvider, and the cast throws ClassCastException.
        val dialogWindowProvider  = LocalView.current.parent as DialogWindowProvider
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)

        PreviousFilesScreen(sharedViewModel, homeViewModel)
    }
}
