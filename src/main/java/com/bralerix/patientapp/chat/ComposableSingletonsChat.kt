/*
 * Holds two shared composable lambdas for the chat screens: one draws the back icon, and the other
 * fills a lazy list item with a progress indicator.
 */
package com.bralerix.patientapp.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.R

internal object ComposableSingletonsChatKt {
  internal val `lambda-1`: @Composable () -> Unit = @Composable {
    Image(painterResource(R.drawable.ic_back_icon), "Back Button")
  }

  /**
   * Its LazyItemScope receiver means it can only be used as item content inside a lazy list.
   */
  internal val `lambda-2`: @Composable LazyItemScope.() -> Unit = @Composable {
    ProgressComposable(Modifier.fillMaxSize())
  }
}
