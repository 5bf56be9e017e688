package com.bralerix.patientapp.chat.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

/**
 * Holds the singleton composable lambda that draws the back button icon of the inbox filter.
 */
internal object `ComposableSingletons$InboxFilterKt` {
  /**
   * Captures no state, so one shared lambda instance serves every composition of the back button.
   */
  internal val lambda_1: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_back_icon),
        contentDescription = "Back Button"
    )
  }
}
