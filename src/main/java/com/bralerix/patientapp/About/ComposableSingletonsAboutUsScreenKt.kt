/*
 * Holds a reusable composable lambda that draws the back-arrow drawable as an Image with a
 * back-button accessibility label.
 */
package com.bralerix.patientapp.About

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

val lambda1: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_back_icon),
        contentDescription = "Back Button"
    )
}
