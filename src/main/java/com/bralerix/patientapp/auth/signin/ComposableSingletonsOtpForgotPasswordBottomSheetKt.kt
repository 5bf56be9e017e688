/*
 * Holds a reusable composable lambda that draws the back arrow icon.
 */
package com.bralerix.patientapp.auth.signin

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

/**
 * Labels the image for accessibility as a back button; the image itself handles no clicks.
 */
internal val lambda1: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_back_icon),
        contentDescription = "Back Button",
        modifier = Modifier
    )
}
