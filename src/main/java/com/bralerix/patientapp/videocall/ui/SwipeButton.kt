/*
 * Defines a progress spinner for AnimatedVisibility content: white, with a 1 dp stroke, filling
 * its parent minus 4 dp of padding on each side.
 */
package com.bralerix.patientapp.videocall.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.bralerix.patientapp.ui.theme.white

private val loadingIndicator: @Composable AnimatedVisibilityScope.() -> Unit = { CircularProgressIndicator(Modifier.fillMaxSize().padding(4.dp), white, 1.dp) }
