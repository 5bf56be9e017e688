/*
 * Renders title text in a fixed 14sp style using the figtree_regular font, optionally marking it
 * as required.
 */
package com.bralerix.patientapp.ui.composeElements.commonUtils

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.lightPurple

/**
 * The modifier has no default and must always be passed, while color falls back to lightPurple.
 */
@Composable
fun CustomTitleText(
    text: String,
    isRequired: Boolean = false,
    modifier: Modifier,
    color: Color = lightPurple
) {
    // When isRequired is true a space and asterisk are appended, so "Email" shows as "Email *";
    // otherwise the text is shown unchanged.
    Text(
        text = text + if (isRequired) {
            " *"
        } else {
            ""
        },
        modifier = modifier,
        style = TextStyle(
            color = color,
            fontSize = 14.sp,
            fontFamily = FontFamily(Font(R.font.figtree_regular)),
        ),
    )
}
