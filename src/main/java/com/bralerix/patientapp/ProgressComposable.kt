package com.bralerix.patientapp

import androidx.compose.foundation.layout.Box
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.bralerix.patientapp.ui.theme.lightPurple

/** The app's loading indicator: a spinning circle centred in the space the modifier gives. */
@Composable
fun ProgressComposable(modifier: Modifier = Modifier, color: Color = lightPurple) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = color)
    }
}
