package com.bralerix.patientapp.auth.createaccount

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

/**
 * Draws only the back image with no click handling of its own.
 */
val signupScreenTopAppBarIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_back_icon),
        contentDescription = "Back Button"
    )
}
