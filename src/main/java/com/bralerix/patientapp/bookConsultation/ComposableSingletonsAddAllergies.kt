/*
 * Holds one shared composable, lambda1, that draws the back icon drawable with "Back Button" as
 * its content description.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

internal class ComposableSingletonsAddAllergies {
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
