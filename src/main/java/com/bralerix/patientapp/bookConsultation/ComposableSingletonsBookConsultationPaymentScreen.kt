/*
 * Provides one lazy-list header composable that shows the localized select_Payment_Method string
 * in darkPurple, using the theme's h3 style with commonPadding() at start and top.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.utils.commonPadding

internal class ComposableSingletonsBookConsultationPaymentScreen {
  /**
   * lambda1 extends LazyItemScope, so it serves as lazy list item content; h3.copy keeps the theme
   * font and swaps only the color.
   */
  companion object {

    /**
     * lambda-1
     */
    @JvmField
    val lambda1: @Composable LazyItemScope.() -> Unit = {
      val modifier = Modifier.padding(start = commonPadding(), top = commonPadding())
      Text(
          text = stringResource(R.string.select_Payment_Method), modifier = modifier, style =
              MaterialTheme.typography.h3.copy(color = darkPurple),
      )
    }
  }
}
