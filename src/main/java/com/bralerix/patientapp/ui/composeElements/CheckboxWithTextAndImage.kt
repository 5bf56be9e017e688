/*
 * Draws one row of a single-choice severity list: a check image, the severity's name and an
 * optional trailing image inside a rounded border. The row stores no selection itself. It compares
 * the caller's selectedSeverity with its own severity to choose the border colour, text colour and
 * check image. A tap only reports its severity through onSeveritySelected, so the caller must
 * store the new choice and recompose before the row's look changes. Rows that share one
 * selectedSeverity therefore act like radio buttons.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.cadetBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.minorPadding

import java.util.Locale

@Composable
fun CheckboxWithTextAndImage(
    modifier: Modifier = Modifier,
    selectedSeverity: SeverityLevel,
    onSeveritySelected: (SeverityLevel) -> Unit,
    severity: SeverityLevel,
    textColor : Color = cadetBlue,
    fontSize : TextUnit,
    checkedImageResId: Int,
    uncheckedImageResId: Int,
    tailImage: Int?,
    borderColor : Color = borderPurple,
    checkedBorderColor : Color = lightPurple,
    borderWidth : Dp = 1.5.dp,
) {

    val currentBorderColor = if (selectedSeverity == severity) {
        checkedBorderColor
    } else {
        borderColor
    }

    // Selected text is always darkPurple. The textColor parameter applies only while the row is
    // unselected.
    val currentColor = if (selectedSeverity == severity) {
        darkPurple
    } else {
        textColor
    }

    val ripple = ripple(
        bounded = true,
        color = darkPurple
    )

    // remember keeps the same interaction source across recompositions, so a press in progress
    // keeps its ripple.
    val interactionSource = remember {
        MutableInteractionSource()
    }

    // Modifier order matters here. The clip comes before clickable, so the bounded ripple stays
    // inside the 16dp corners. The padding comes last, so the whole bordered area takes taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .border(
                width = borderWidth,
                color = currentBorderColor,
                shape = RoundedCornerShape(16.dp)
            )
            .clickable(
                interactionSource = interactionSource,
                indication = ripple,
                onClick = {
                    onSeveritySelected(severity)
                }
            )
            .padding(minorPadding()),
        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val checkImage = if (selectedSeverity == severity) {
            checkedImageResId
        } else {
            uncheckedImageResId
        }

        // Row weights are relative: 0.06, 0.64 and 0.3 add up to 1. Without a tail image, the
        // text's share grows to 0.64/0.70, about 91% of the weighted width.
        Image(
            painter = painterResource(checkImage),
            contentDescription = null,
            modifier = Modifier
                .weight(0.06f)
                .size(20.dp),

            )

        // Enum name shown with only its first letter capitalised
        Text(
            text = severity.name.lowercase().replaceFirstChar {
                // For example, a name such as ABC_DEF becomes abc_def and then Abc_def.
                // Locale.ROOT keeps the result the same on every device locale.
                if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
            },
            modifier = Modifier
                .weight(0.64f)
                .padding(vertical = minorPadding()),
            color = currentColor,
            style = MaterialTheme.typography.h3.copy(fontSize = fontSize)
        )

        // A null tailImage loads no painter and adds no third child, so no space is reserved for
        // it.
        val tailPainter = tailImage?.let { painterResource(it) }

        if (tailPainter != null) {
            Image(
                painter = tailPainter,
                contentDescription = null,
                modifier = Modifier
                    .weight(0.3f)
                    .align(Alignment.CenterVertically)
                    .padding(horizontal = minorPadding())
                    .size(20.dp),

                )
        }


    }
}
