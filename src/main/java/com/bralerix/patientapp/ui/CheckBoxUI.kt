/*
 * Renders a checkbox row: an icon that swaps between two drawables, beside a text label. Tapping
 * either the icon or the label flips a locally held checked state and passes the new value to
 * onCheckedChange. That same local state picks the drawable and the label's opacity, so the row
 * updates on tap even if the caller does not pass a new checked value back.
 */
package com.bralerix.patientapp.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.minorPadding

/**
 * The caller's modifier is applied only to the outer Row; the icon box and the label build their
 * own modifiers.
 */
@Composable
fun CheckBoxUI(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    text: String,
    fontSize: TextUnit,
    checkedImageResId: Int,
    uncheckedImageResId: Int
) {
    // The checked parameter seeds this state, and it is reseeded whenever a different value of
    // checked is passed in; between those, the toggles below are the only thing that changes
    // it.
    var isChecked by remember(checked) { mutableStateOf(checked) }

    // Children align to the top, so a label that wraps onto more lines grows downward while the
    // icon stays level with its first line.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min), // Height from the children's intrinsic sizes
        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
        verticalAlignment = Alignment.Top,
    ) {
        // Clipping before clickable keeps the ripple inside the 8.dp rounded shape. Padding after
        // clickable enlarges the tap area: a 20.dp icon plus 6.dp on each side gives a 32.dp
        // square target.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true, color = lightPurple),
                    onClick = {
                        isChecked = !isChecked
                        onCheckedChange(isChecked)
                    }
                )
                .padding(6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The drawable follows isChecked rather than the checked parameter.
            Image(
                painter = painterResource(if (isChecked) checkedImageResId else uncheckedImageResId),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }

        // Text
        Text(
            text = text,
            modifier = Modifier
                .padding(top = 4.dp)
                .clickable {
                    // Flip first, then report, as the icon does, so the callback gets the new
                    // value: starting unchecked, a tap sets true and calls onCheckedChange(true).
                    isChecked = !isChecked
                    onCheckedChange(isChecked)
                },

            style = MaterialTheme.typography.h3.copy(
                color = darkPurple.copy(if (isChecked) 1f else 0.5f),
                fontSize = fontSize
            )
        )
    }
}
