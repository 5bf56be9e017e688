/*
 * Sets the window status bar colour from Compose and skips layout previews; the view's context
 * must be an Activity.
 */
package com.bralerix.patientapp.utils

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView

@Composable
fun SetStatusBar(color: Color) {
    val systemUiController = LocalView.current
    if (!systemUiController.isInEditMode) {
        // Keyed on a constant, it runs once; later colour changes aren't applied.
        LaunchedEffect(true) {
            val window = (systemUiController.context as Activity).window
            window.statusBarColor = color.toArgb()
        }
    }
}
