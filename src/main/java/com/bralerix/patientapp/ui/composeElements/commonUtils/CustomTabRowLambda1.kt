package com.bralerix.patientapp.ui.composeElements.commonUtils

import androidx.compose.runtime.Composable

// Empty content slot; renders nothing.
val CustomTabRowLambda1: @Composable () -> Unit = {
}
