package com.bralerix.patientapp.chat.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

/**
 * Holds the singleton composable lambda that draws the attach icon of the message composer.
 */
internal object `ComposableSingletons$MessageComposerKt` {
  /**
   * Captures no state, so one shared instance is reused whenever the composer draws its attach
   * icon.
   */
  internal val lambda_1: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.icon_attach),
        contentDescription = "Send"
    )
  }
}
