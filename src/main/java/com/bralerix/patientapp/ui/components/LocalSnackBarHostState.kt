package com.bralerix.patientapp.ui.components

import android.annotation.SuppressLint
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The snackbar host of the app's Scaffold. MyApp reads the default once and provides it to every
 * screen, so all screens show their messages in the same host.
 */
@SuppressLint("CompositionLocalNaming")
val LocalSnackBarHostState = staticCompositionLocalOf { SnackbarHostState() }
