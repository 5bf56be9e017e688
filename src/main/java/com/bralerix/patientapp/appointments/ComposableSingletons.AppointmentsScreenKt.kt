/*
 * Stores one composable that draws a small red circle indicator, kept as a value so the same
 * lambda instance is reused.
 */
package com.bralerix.patientapp.appointments

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object `ComposableSingletons$AppointmentsScreenKt` {
  /**
   * The 8dp size minus 2dp padding per side leaves a 4dp area, and the 4dp-radius circle is
   * centred on that area's corner.
   */
  internal val lambda_1: @Composable () -> Unit = {
    Canvas(modifier = Modifier.size(8.dp).padding(2.dp)) {
      // Red dot on the top-right corner
      drawCircle(color = Color.Red, radius = 4.dp.toPx(), center = Offset(size.width, 0f))
    }
  }
}
