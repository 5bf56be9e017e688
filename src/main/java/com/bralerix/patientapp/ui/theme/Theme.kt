/*
 * Builds the app's Material light palette from Color.kt and applies it with the figtree
 * typography.
 */
package com.bralerix.patientapp.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

/**
 * Slots not listed here, such as secondaryVariant and onError, keep the lightColors defaults.
 */
private val colors = lightColors(
    primary = lightPurple,
    primaryVariant = darkPurple,
    secondary = aqua,
    background = white,
    surface = white,
    error = ErrorRed,
    onPrimary = white,
    onSecondary = white,
    onBackground = darkPurple,
    onSurface = darkPurple
)

@Composable
fun CloudPxTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = colors, typography = typography, content = content)
}
