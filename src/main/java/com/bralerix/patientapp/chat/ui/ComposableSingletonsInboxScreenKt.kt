package com.bralerix.patientapp.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.NoDataFound

/**
 * Holds the singleton composable lambda shown as a list item when the inbox has no messages.
 */
internal object `ComposableSingletons$InboxScreenKt` {
  /**
   * Has LazyItemScope as receiver so it can be passed directly as an item of a lazy list; strings
   * resolve from resources when composed.
   */
  internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
    NoDataFound(
        image = R.drawable.no_message_placeholder,
        title = stringResource(R.string.there_are_no_messages_yet),
        description = stringResource(R.string.there_are_no_available_messages_to_display)
    )
  }
}
