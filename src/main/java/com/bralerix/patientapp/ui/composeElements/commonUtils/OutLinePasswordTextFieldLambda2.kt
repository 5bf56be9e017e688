/*
 * Stores a parameterless composable lambda that draws one Material Icon from the ic_hide drawable.
 */
package com.bralerix.patientapp.ui.composeElements.commonUtils

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

/**
 * Shares the hide_password description with the ic_show variant, so accessibility services read
 * both icons the same.
 */
val OutLinePasswordTextFieldLambda2: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_hide),
        contentDescription = "hide_password"
    )
}
