/*
 * Holds one composable lambda, created once, that renders the add icon with "Add" as its
 * accessibility description.
 */
package com.bralerix.patientapp.profile

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

object ComposableSingletonsMyProfileScreenKt {

    /**
     * Plain static field, so every reader gets the same lambda instance.
     */
    @JvmField
    val lambda_1: @Composable () -> Unit = {
        Image(
            painterResource(R.drawable.ic_add_icon), "Add"
        )
    }

}
