package com.bralerix.patientapp.billing

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.bralerix.patientapp.ProgressComposable

/**
 * Shaped as AnimatedVisibility content; shows only a full-width progress indicator.
 */
val SomeFakeComposable: @Composable AnimatedVisibilityScope.() -> Unit = {
    ProgressComposable(Modifier.fillMaxWidth())
}
