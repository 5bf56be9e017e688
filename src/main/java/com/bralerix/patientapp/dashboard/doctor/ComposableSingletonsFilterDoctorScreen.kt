/*
 * Keeps one reusable composable that draws the back-arrow drawable.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.bralerix.patientapp.R

object ComposableSingletonsFilterDoctorScreen {
    /**
     * With no receiver, this lambda fits any plain composable slot.
     */
    internal val lambda_1: @Composable () -> Unit = {
            Image(
                painter = painterResource(id = R.drawable.ic_back_icon),
                contentDescription = "Back Button"
            )
    }
}
