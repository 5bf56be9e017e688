/*
 * Provides one shared composable lambda that draws the back icon drawable as an image with a "Back
 * Button" description.
 */
package com.bralerix.patientapp.auth

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

@Suppress("ObjectPropertyName")
object ComposableSingletonsChangePassWordKt {
    /**
     * Kept as a single instance, so callers reuse it rather than allocating a new lambda.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        Image(
            painterResource(R.drawable.ic_back_icon),
            "Back Button",
        )
    }
}
