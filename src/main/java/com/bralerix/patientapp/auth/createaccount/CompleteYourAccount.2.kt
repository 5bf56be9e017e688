package com.bralerix.patientapp.auth.createaccount

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

/**
 * Draws only the back image; tapping must be handled by the enclosing app bar.
 */
val completeYourAccountTopAppBarIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_back_icon),
        contentDescription = "Back Button"
    )
}
