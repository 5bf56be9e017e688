/*
 * Renders a generic labelled dropdown drawn with an underline instead of a full border. Tapping
 * the column toggles a local flag that shows or hides a menu of the given list's entries. The
 * caller supplies the shown text and receives picks through a callback, so the displayed value
 * changes only when the caller passes new text back in. The selected text is returned unchanged.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

/**
 * Entries are turned into menu text through getValue, and a tapped entry is passed to selected.
 */
@Composable
fun <T> dropDownWithoutBorder(
    modifier: Modifier = Modifier,
    list: List<T>,
    selectedText: String,
    getValue: (T) -> String,
    label: String = "",
    required: Boolean = false,
    hint: String = "",
    selected: (T) -> Unit,
): String {
    // Remembered, so the open/closed state survives recomposition; a column tap flips it, and a
    // dismiss or an item pick sets it false.
    var showDropDown by remember { mutableStateOf(false) }
    // Underline turns lightPurple once a value is shown and stays borderPurple while selectedText
    // is empty.
    val borderColor = if (selectedText.isNotEmpty()) lightPurple else borderPurple
    // Remembered so the ripple keeps one interaction source across recompositions.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    // The clip comes before clickable so the ripple stays inside the 8.dp rounded corners.
    Column(modifier = modifier
        .clip(RoundedCornerShape(8.dp))
        .clickable(
            interactionSource = interactionSource,
            indication = ripple(bounded = true, color = lightPurple)
        ) {
            showDropDown = !showDropDown
        }
        .padding(horizontal = commonPadding(), vertical = 0.dp)) {

        // Appends " *" only when required, e.g. label "Age" becomes "Age *".
        Text(
            text = "$label" + "${if (required) " *" else ""}",
            style = MaterialTheme.typography.h3.copy(
                color = lightPurple.copy(0.9f),
                fontSize = 14.sp
            )
        )


        // drawBehind paints a 2.5px line at y = size.height, along the box's bottom edge, which
        // acts as the field's underline.
        Box(modifier = Modifier
            .fillMaxWidth()
            .drawBehind {
                drawLine(
                    color = borderColor,
                    start = Offset(x = 0f, y = size.height),
                    end = Offset(x = size.width, y = size.height),
                    strokeWidth = 2.5f
                )
            }) {
            // An empty selection is shown as "-".
            Text(
                text = AnnotatedString(selectedText.ifEmpty { "-" }),
                modifier = Modifier.padding(vertical = minorPadding()),
                style = MaterialTheme.typography.h3.copy(
                    color = darkPurple,
                    fontSize = 14.sp
                )
            )
        }

        if (showDropDown) {
            // Width is 40% of the available width, and height is capped at 60% of screen height,
            // e.g. an 800dp screen gives at most 480dp.
            DropdownMenu(
                expanded = showDropDown,
                onDismissRequest = { showDropDown = false },
                modifier = Modifier
                    .fillMaxWidth(0.4f)
                    .padding(horizontal = commonPadding())
                    .heightIn(max = LocalConfiguration.current.screenHeightDp.dp * 0.6f)
            ) {
                // Each entry becomes one item; a click reports the entry and closes the menu.
                list.forEach { entry ->
                    DropdownMenuItem(onClick = {
                        selected(entry)
                        showDropDown = false
                    }) {
                        // Kept to one line, with a marquee that repeats without end so long text
                        // scrolls. The text stays gray until some value is selected.
                        Text(
                            text = getValue(entry),
                            modifier = Modifier.basicMarquee(
                                iterations = Int.MAX_VALUE
                            ),
                            maxLines = 1,
                            style = MaterialTheme.typography.h2.copy(
                                color = if (selectedText.isNotEmpty()) darkPurple else Color.Gray.copy(
                                    alpha = 0.5f
                                ),
                                fontSize = 16.sp
                            )
                        )
                    }
                }
            }
        }
    }
    // This is the caller's text, not the entry just picked.
    return selectedText
}
