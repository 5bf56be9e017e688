/*
 * Hosts the measurement content in a dialog pinned to the bottom of the screen.
 */
package com.bralerix.patientapp.ui.navigation

import android.view.Gravity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.utils.measurement.MeasureUtils
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class DialogGravityContent(
    private val sharedViewModel: SharedViewModel,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        val view = LocalView.current
        // The cast requires this content to run inside a dialog window; any other host fails here.
        val window = (view.parent as DialogWindowProvider).window
        // Gravity is set on the dialog window, not on the composable layout.
        window.setGravity(Gravity.BOTTOM)
        MeasureUtils(sharedViewModel)
    }
}
