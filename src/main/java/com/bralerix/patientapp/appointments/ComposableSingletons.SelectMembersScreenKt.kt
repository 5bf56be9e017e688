/*
 * Stores one composable that draws the back icon image, with a fixed English content description
 * for accessibility.
 */
package com.bralerix.patientapp.appointments

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

object `ComposableSingletons$SelectMembersScreenKt` {
  internal val lambda_1: @Composable () -> Unit = {
    Image(painter = painterResource(R.drawable.ic_back_icon), contentDescription = "Back Button")
  }
}
