/*
 * Animates a gradient's start point across the element's measured width and paints it as the
 * element's background.
 */
package com.bralerix.patientapp.ui.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize
import com.bralerix.patientapp.ui.theme.shimmer_gray
import com.bralerix.patientapp.ui.theme.white

/**
 * Loading placeholder: a light band sweeps from left to right across a grey fill, once a second,
 * for as long as the element is shown.
 */
fun Modifier.shimmerEffect(): Modifier = composed {
    // Size starts at zero, so the first frame has a zero-length gradient. onGloballyPositioned
    // then stores the real size, and the next recomposition uses it.
    var size by remember { mutableStateOf(IntSize.Zero) }
    val transition = rememberInfiniteTransition(label = "shimmer")
    // For a width of 300 px, startX runs from -600 to 600 over 1000 ms and then restarts from
    // -600. The band is therefore off-screen for part of each cycle.
    val startX by transition.animateFloat(
        initialValue = -2f * size.width,
        targetValue = 2f * size.width,
        animationSpec = infiniteRepeatable(tween(1000)),
        label = "shimmer"
    )
    // The gradient spans one width horizontally and the full height vertically, so the white band
    // runs diagonally. background comes before onGloballyPositioned, so the size it reads is the
    // element's own.
    background(
        Brush.linearGradient(
            colors = listOf(shimmer_gray, white, shimmer_gray),
            start = Offset(startX, 0f),
            end = Offset(startX + size.width, size.height.toFloat())
        )
    ).onGloballyPositioned { size = it.size }
}
