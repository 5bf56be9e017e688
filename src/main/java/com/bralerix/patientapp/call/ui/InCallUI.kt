/*
 * Shows a tappable, full-width strip with the running call time, and calls onReturnToCall when it
 * is tapped. The caller owns the duration and passes it in, and formatDuration turns it into text.
 * An infinite transition animates the strip's background colour for as long as the strip is shown.
 */
package com.bralerix.patientapp.call.ui

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.call.formatDuration
import com.bralerix.patientapp.ui.theme.aqua
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.peach

/**
 * The text changes only when the caller recomposes this with a new duration.
 */
@Composable
fun InCallUI(duration: Int, onReturnToCall: () -> Unit) {
  val infiniteTransition = rememberInfiniteTransition(label = "")
  // Background pulses between aqua and peach while the call runs in the background
  val backgroundColor by infiniteTransition.animateColor(
      aqua,
      peach,
      infiniteRepeatable(tween(1000), RepeatMode.Reverse),
      "backgroundAnimation"
      )
  // Clickable comes first in the chain, so taps anywhere on the strip count, including the padded
  // inset area.
  var tmp3_modifier: Modifier = Modifier.clickable { onReturnToCall() }
  tmp3_modifier = tmp3_modifier.fillMaxWidth()
  tmp3_modifier = tmp3_modifier.background(backgroundColor)
  // Background is applied before this padding, so the colour also fills behind the status bar
  // while the text sits below it.
  tmp3_modifier = tmp3_modifier.padding(top = AppBarDefaults.topAppBarWindowInsets.asPaddingValues().calculateTopPadding())
  // Room around the line, so its tall glyphs are not cut at the strip's edges.
  tmp3_modifier = tmp3_modifier.padding(vertical = 4.dp)
  // Dark text stays readable on both colours of the pulse.
  Text(
      "In Call: ${formatDuration(duration)}",
      tmp3_modifier,
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 24.sp)
      )
}
