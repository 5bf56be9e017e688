package com.bralerix.patientapp

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Full-width progress indicator shown while notifications load
internal val notificationProgress: (@Composable AnimatedVisibilityScope.() -> Unit) = { ProgressComposable(Modifier.fillMaxWidth()) }
