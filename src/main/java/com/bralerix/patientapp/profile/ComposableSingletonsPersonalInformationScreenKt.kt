/*
 * Provides a single prebuilt composable lambda that draws the back icon, described as "Back
 * Button" for screen readers.
 */
package com.bralerix.patientapp.profile

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

object ComposableSingletonsPersonalInformationScreenKt {

    /**
     * Exposed as a static field with no getter.
     */
    @JvmField
    val lambda_1: @Composable () -> Unit = {
        Image(
            painterResource(R.drawable.ic_back_icon), "Back Button"
        )
    }

}
