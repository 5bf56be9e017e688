/*
 * Keeps one composable lambda, built once with the object, that draws the back icon and labels it
 * "Back Button" for accessibility services.
 */
package com.bralerix.patientapp.profile

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

object ComposableSingletonsDoctorProfileKt {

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
