/*
 * Keeps one reusable composable, lambda1, that renders the back icon drawable labelled "Back
 * Button"; its empty Modifier lets the icon take the drawable's own size.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

internal class ComposableSingletonsAddMedication {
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
