/*
 * Keeps one composable lambda that draws the back-arrow drawable as a field of an object, so every
 * read of the field returns the same instance.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

object ComposableSingletonsBackButtonToolbarKt {
    // Back icon content of the toolbar
    @Suppress("UNCHECKED_CAST")
    internal val `lambda_1`: (Composer, Int) -> Unit = composableLambdaInstance(
        1489139750,
        false,
        @Composable {
            // The content description is the label that accessibility services read out; the image
            // handles no clicks itself.
            Image( painter = painterResource(id=R.drawable.ic_back_icon), contentDescription="Back Button")
        }
    ) as (Composer, Int) -> Unit
}
