/*
 * Holds one composable lambda for a lazy list item that draws a rounded grey box animated by
 * shimmerEffect. The box is sized from the screen width, and the Int item index is ignored, so
 * every placeholder item looks the same.
 */
package com.bralerix.patientapp.dashboard.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import com.bralerix.patientapp.ui.components.shimmerEffect
import com.bralerix.patientapp.ui.theme.shimmer_gray
import com.bralerix.patientapp.utils.minorPadding

/**
 * Both sides come from screenWidthDp, so a 400 dp wide screen gives a 140 dp by 112 dp box.
 * Clipping comes before the background, so the grey fill takes the 20 dp rounded corners.
 */
object ComposableSingletonsHomeScreen {
  // Shimmer placeholder card shown for each item while the list is loading
  internal val lambda1: @Composable LazyItemScope.(Int) -> Unit = {
    Box(
        modifier = Modifier.padding(horizontal = minorPadding())
            .width(LocalConfiguration.current.screenWidthDp.dp*.35f)
            .height(LocalConfiguration.current.screenWidthDp.dp*.28f).clip(RoundedCornerShape(20
            .dp)).background(color = shimmer_gray).shimmerEffect(),
    )
  }
}
