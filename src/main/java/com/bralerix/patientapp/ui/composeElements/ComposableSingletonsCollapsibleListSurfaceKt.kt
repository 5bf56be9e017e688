/*
 * Keeps two composable lambdas as object fields, so each read returns the same instance. One emits
 * nothing and can fill a slot that must stay blank; the other draws the back-arrow drawable.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

object ComposableSingletonsCollapsibleListSurfaceKt {
    // Empty content
    @Suppress("UNCHECKED_CAST")
    internal val `lambda_1`: (Composer, Int) -> Unit = composableLambdaInstance(
        1613408643,
        false,
        @Composable {
        }
    ) as (Composer, Int) -> Unit

    // Back icon content of the list header
    @Suppress("UNCHECKED_CAST")
    internal val `lambda_2`: (Composer, Int) -> Unit = composableLambdaInstance(
        -1629389804,
        false,
        @Composable {
            // Passing the bare Modifier companion adds no size, padding or other change, which is
            // the same as leaving the argument out.
            Image( painter = painterResource(id=R.drawable.ic_back_icon), contentDescription="Back Button", modifier=Modifier)
        }
    ) as (Composer, Int) -> Unit
}
