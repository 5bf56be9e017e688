/*
 * Stores a parameterless composable lambda that draws one Material Icon from the ic_show drawable.
 */
package com.bralerix.patientapp.ui.composeElements.commonUtils

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

/**
 * Its content description is hide_password, the same text as the ic_hide variant.
 */
val OutLinePasswordTextFieldLambda1: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_show),
        contentDescription = "hide_password"
    )
}
