/*
 * Keeps a single composable lambda that draws the back-arrow drawable as an object field. The
 * unchecked cast relies on the lambda object being callable with a Composer and an Int.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

object ComposableSingletonsToolbarWithProgressbarKt {
    // Back icon content of the toolbar
    @Suppress("UNCHECKED_CAST")
    internal val `lambda_1`: (Composer, Int) -> Unit = composableLambdaInstance(
        1155608650,
        false,
        @Composable {
            // The content description gives screen readers a label for the icon.
            Image( painter = painterResource(id=R.drawable.ic_back_icon), contentDescription="Back Button")
        }
    ) as (Composer, Int) -> Unit
}
