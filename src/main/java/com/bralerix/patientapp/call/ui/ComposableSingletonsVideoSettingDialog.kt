/*
 * Holds a shared composable lambda that draws the back icon image, labelled "Back Button" for
 * accessibility services.
 */
package com.bralerix.patientapp.call.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

internal object ComposableSingletonsVideoSettingDialogKt {
  internal val `lambda-1`: @Composable () -> Unit = @Composable {
    Image(painterResource(R.drawable.ic_back_icon), "Back Button")
  }
}
