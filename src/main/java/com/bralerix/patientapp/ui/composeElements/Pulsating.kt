/*
 * Makes any content pulse by scaling it up and down without end. An infinite transition animates
 * one float between 1 and pulseFraction, and a Box applies that float as a scale to the composable
 * lambda it wraps.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale

@Composable
fun Pulsating(
    pulseFraction: Float = 1.5f,
    content: @Composable () -> Unit,
) {
    val infiniteTransition = rememberInfiniteTransition("")
    // Each pass runs 1000 ms from 1f to pulseFraction, and RepeatMode.Reverse then plays it back.
    // A full grow-and-shrink cycle therefore takes 2000 ms, and with the default 1.5f the content
    // swings between 100% and 150% of its size.
    val scale: State<Float> = infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = pulseFraction,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1000
            ),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulse"
    )

    Box(
        modifier = Modifier.scale(scale.value),
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}
