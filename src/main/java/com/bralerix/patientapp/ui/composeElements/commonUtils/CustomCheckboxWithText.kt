/*
 * Draws a tappable checkbox, shown as one of two drawable images, beside a text label. The caller
 * passes the checked value and gets each toggle back through onCheckedChange. A local copy of that
 * value lets the box flip at once, before the caller recomposes with a new value. Both the image
 * choice and the label's opacity read that same local state.
 */
package com.bralerix.patientapp.ui.composeElements.commonUtils

import androidx.annotation.DrawableRes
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
 * Both image resources are required. The alignment parameter sets how the box and the label line
 * up vertically in the row, and defaults to top.
 */
@Composable
fun CustomCheckboxWithText(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    text: String,
    fontSize: TextUnit,
    @DrawableRes checkedImageResId: Int,
    @DrawableRes uncheckedImageResId: Int,
    alignment: Alignment.Vertical = Alignment.Top
) {
    // Seeded from checked and reseeded whenever checked changes, since remember is keyed on it.
    // Taps toggle this local value and then report it
    // through onCheckedChange.
    var isChecked by remember(checked) { mutableStateOf(checked) }
    // IntrinsicSize.Min limits the row's height to what its tallest child needs, which gives the
    // vertical alignment a fixed frame. The gap between box and label comes from minorPadding().
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
        verticalAlignment = alignment
    ) {
        // Only this box reacts to taps, not the label. The clip comes before clickable, so the
        // ripple stays inside the 8dp rounded corners. The padding comes after clickable, so it
        // enlarges the tap area: a 20dp image plus 6dp on each side makes a 32dp square.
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
            // The content description is null, so accessibility services get no label from this
            // image itself.
            Image(
                painter = painterResource(id = if (isChecked) checkedImageResId else uncheckedImageResId),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }

        // The label keeps the h3 style but uses the given fontSize. It is drawn at full opacity
        // when checked and at alpha 0.5 when unchecked. The 4dp top padding moves the text down
        // beside the box.
        Text(
            text = text,
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.h3.copy(
                color = darkPurple.copy(alpha = if (isChecked) 1f else 0.5f),
                fontSize = fontSize
            )
        )
    }
}
