/*
 * Holds three shared composables: lambda1 draws the back icon described as "Back Button", lambda2
 * shows a full-width ProgressComposable, and lambda3 shows ShowPagingLoading.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.ShowPagingLoading

internal class ComposableSingletonsMedicationsScreen {
  /**
   * lambda2 and lambda3 both extend AnimatedVisibilityScope, so each runs only as content where
   * that scope exists, such as in AnimatedVisibility; each is created once and reused on every
   * reference.
   */
  companion object {

    /**
     * lambda-1
     */
    @JvmField
    val lambda1: @Composable () -> Unit = {
      Image(painter = painterResource(R.drawable.ic_back_icon), contentDescription =
          "Back Button")
    }

    /**
     * lambda-2
     */
    @JvmField
    val lambda2: @Composable AnimatedVisibilityScope.() -> Unit = {
      ProgressComposable(Modifier.fillMaxWidth())
    }

    /**
     * lambda-3
     */
    @JvmField
    val lambda3: @Composable AnimatedVisibilityScope.() -> Unit = {
      ShowPagingLoading()
    }
  }
}
