package com.bralerix.patientapp.common.ui

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import com.bralerix.patientapp.ui.theme.lightPurple

/**
 * Holds the singleton composable lambda that draws the clear icon of the search widget.
 */
internal object `ComposableSingletons$SearchWidgetKt` {
  /**
   * Captures no state and uses a fixed lightPurple tint, so one shared instance serves every
   * search widget.
   */
  internal val lambda_1: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Clear,
        contentDescription = "Clear text",
        tint = lightPurple
    )
  }
}
