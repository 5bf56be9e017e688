/*
 * Shows a read-only labelled value: a title above a full-width box whose text has only a purple
 * underline, not a full border. The box height is capped relative to the screen, and blank values
 * are shown as a dash.
 */
package com.bralerix.patientapp.ui.composeElements.commonUtils

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.minorPadding

@Composable
fun TextWithNoBorder(
    modifier: Modifier = Modifier,
    textValue: String,
    title: String
)= Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start

){
    CustomTitleText(
       title,
        isRequired = false, modifier = Modifier, color = lightPurple.copy(alpha = 0.9f)
    )
    // The height cap is 60% of the screen height in dp, for example 480.dp on an 800dp-tall
    // screen; with no minimum, the box shrinks to fit its text.
    Box(modifier = Modifier
        .fillMaxWidth()
        .heightIn(max = LocalConfiguration.current.screenHeightDp.dp * 0.6f)
        // Only a bottom line is drawn instead of a full border
        .drawBehind {
            // This width is in pixels, not dp, so the line looks thinner on denser screens.
            val strokeWidth = 2.5f
            // The line is centred on the bottom edge, so half the stroke falls outside the box's
            // bounds.
            val y = size.height
            drawLine(
                color = borderPurple,
                start = Offset(0f, y),
                end = Offset(size.width, y),
                strokeWidth = strokeWidth
            )
        } ,
        contentAlignment = Alignment.TopStart
    ) {
        // ifBlank shows "-" for empty or whitespace-only values, so the row never renders as an
        // empty strip above the underline.
        Text(
            modifier = Modifier.padding(vertical = minorPadding()),
            text = textValue.ifBlank { "-" },
            style = MaterialTheme.typography.h3.copy(
                color = darkPurple,
                fontSize = 14.sp
            ))
    }
}
