/*
 * Provides shared composables for a lazy list: three index-taking item lambdas that each call
 * LoadingData, a start-aligned header for the attachment string, and a rounded shimmer box whose
 * height follows the screen width.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.components.shimmerEffect
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

internal class ComposableSingletonsBookConsultationSecondScreen {
  companion object {

    /**
     * lambda-1
     */
    @JvmField
    val lambda1: @Composable LazyItemScope.(Int) -> Unit = @Composable {
      // The Int parameter matches the item index that lazy list items builders pass, but it is
      // ignored, so every row renders the same LoadingData whatever its position; lambda2 and
      // lambda3 behave the same way.
      LoadingData()
    }

    /**
     * lambda-2
     */
    @JvmField
    val lambda2: @Composable LazyItemScope.(Int) -> Unit = @Composable {
      LoadingData()
    }

    /**
     * lambda-3
     */
    @JvmField
    val lambda3: @Composable LazyItemScope.(Int) -> Unit = @Composable {
      LoadingData()
    }

    /**
     * lambda-4
     */
    @JvmField
    val lambda4: @Composable LazyItemScope.() -> Unit = @Composable {
      // The header fills the width, with start padding from commonPadding() and top padding from
      // minorPadding(); h3 is overridden to 14sp, darkPurple and start alignment, and the rest of
      // the theme's h3 is kept.
      Text(
          text =
              stringResource(R.string.attachment),
          modifier =
              Modifier
                  .fillMaxWidth()
                  .padding(
                      start =
                          commonPadding(), top = minorPadding()),
          style = MaterialTheme.typography.h3.copy(
              color =
                  darkPurple, fontSize = 14.sp, textAlign =
                  TextAlign.Start
          ),
      )
    }

    /**
     * lambda-5
     */
    @JvmField
    val lambda5: @Composable () -> Unit = @Composable {
      // The height is 15% of the screen width in dp, so a 400dp-wide screen gives a 60dp box; clip
      // comes before shimmerEffect, so whatever the shimmer draws is cut to the 12dp rounded
      // corners.
      Box(
          modifier =
              Modifier
                  .fillMaxWidth()
                  .height(
                      (LocalConfiguration.current.screenWidthDp.dp)
                          .times(0.15F))
                  .clip(
                      RoundedCornerShape(12.dp))
                  .shimmerEffect(),
      )
    }
  }
}
