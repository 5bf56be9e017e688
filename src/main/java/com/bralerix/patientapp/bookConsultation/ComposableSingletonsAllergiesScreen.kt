/*
 * Supplies two shared composables: lambda1 draws the back icon with a "Back Button" description,
 * and lambda2 shows a ProgressComposable stretched to full width.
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

internal class ComposableSingletonsAllergiesScreen {
  /**
   * Because lambda2 has an AnimatedVisibilityScope receiver, it runs only where that scope exists,
   * such as inside AnimatedVisibility content.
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
  }
}
