/*
 * Provides a single reusable composable, lambda1, that shows the back icon image with the "Back
 * Button" description and a bare Modifier.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

internal class ComposableSingletonsAddMedicalHistory {
  /**
   * The lambda is created once when the companion initializes, so every reference shares the same
   * instance.
   */
  companion object {

    /**
     * lambda-1
     */
    @JvmField
    val lambda1: @Composable () -> Unit = {
      Image(
          painter = painterResource(R.drawable.ic_back_icon), contentDescription =
              "Back Button",
          modifier = Modifier,
      )
    }
  }
}
