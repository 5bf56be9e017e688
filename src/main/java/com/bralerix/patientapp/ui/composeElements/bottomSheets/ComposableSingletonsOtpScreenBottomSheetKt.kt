/*
 * Holds one stored composable lambda that draws the back icon drawable as an Image.
 */
package com.bralerix.patientapp.ui.composeElements.bottomSheets

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

/**
 * As an object, the lambda is created once and the same instance is shared by every caller.
 */
object ComposableSingletonsOtpScreenBottomSheetKt {
    /**
     * Composable that displays a standard back button with an icon
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_back_icon),
            contentDescription = "Back Button",
            modifier = Modifier,
        )
    }
}
