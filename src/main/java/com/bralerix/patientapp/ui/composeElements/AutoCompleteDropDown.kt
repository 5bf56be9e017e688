/*
 * Draws a labelled, rounded field that shows the current pick's text, or a hint when there is
 * none. When the field is enabled, a tap opens a menu that lists the items, and picking an item
 * passes it to every selection callback and closes the menu. Several other names for the same
 * parameters are merged into one list, one current text, one item-to-text function, one label and
 * one required flag, each taking the first non-null value in its chain. Only remembered state held
 * inside this call decides whether the menu is open, while the shown text always comes from the
 * caller, so a new pick appears only after the caller recomposes with a new value.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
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
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.cadetBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

@Composable
fun <T> AutoCompleteDropDown(
    modifier: Modifier = Modifier,
    items: List<T>? = null,
    initialValue: String? = null,
    getValue : ((T) -> String)? = null,
    label: String = "",
    isRequired: Boolean = false,
    hint: String = "Select",
    labelModifier: Modifier = Modifier,
    textFieldModifier: Modifier = Modifier,
    // A disabled field does not open its menu.
    enabled: Boolean = true,
    // The callers name the parameters above in several ways. Each line below holds the other
    // names of one of them; a caller passes one name of each.
    options: List<T>? = null, listTitle: List<T>? = null, prefix: List<T>? = null,
    selectedValue: String? = null, defaultValue: String? = null, textDefaultValue: String? = null, text: String? = null,
    displayString: ((T) -> String)? = null, mapperForUi: ((T) -> String)? = null, liveDataKey: ((T) -> String)? = null,
    title: String? = null, textValue: String? = null,
    required: Boolean = false,
    // Each of these is called with the item picked (onValueChange with its text).
    onItemSelected: (T) -> Unit = {}, onOptionsSelected: (T) -> Unit = {}, onOptionSelected: (T) -> Unit = {},
    onValueChangedEvent: (T) -> Unit = {}, onValueChange: (String) -> Unit = {},
    selected: (T) -> Unit = {}
): String
{
    // The list as given, the text of the current pick, and how an item is shown.
    val list = items ?: options ?: listTitle ?: prefix ?: emptyList()
    // This is empty when none of the five text parameters is given, and the field then shows the
    // hint in faded grey with a cadetBlue icon.
    val getTitle = initialValue ?: selectedValue ?: defaultValue ?: textDefaultValue ?: text ?: ""
    // With no mapping passed, items fall back to toString, and this same function builds both the
    // menu rows and the text sent to onValueChange.
    val itemText = getValue ?: displayString ?: mapperForUi ?: liveDataKey ?: { item: T -> item.toString() }
    // title and then textValue win over label, so label = "Blood type" with title = "Group" shows
    // "Group".
    val label = title ?: textValue ?: label
    // Either flag alone marks the field as required.
    val isRequired = isRequired || required
    // The callbacks run in a fixed order: selected, onItemSelected, onOptionsSelected,
    // onOptionSelected and onValueChangedEvent with the item, then onValueChange with the item's
    // text. Any callback the caller does not pass is an empty default.
    val onSelected = { item: T ->
        selected(item)
        onItemSelected(item)
        onOptionsSelected(item)
        onOptionSelected(item)
        onValueChangedEvent(item)
        onValueChange(itemText(item))
    }

    // Updated with the measured size of the shown text each time that text is placed.
    var textfieldSize by remember { mutableStateOf(Size.Zero) }

    // Opened and closed by a tap on the field, and also closed by dismissing the menu or picking
    // an item, and remember keeps the value across recompositions.
    var expanded by remember { mutableStateOf(false) }

    var isClicked by remember { mutableStateOf(false) }

    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = minorPadding()),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {

        // A blank label, including one made only of whitespace, leaves out the whole label row.
        if (label.isNotBlank()) {

            var lbl = label
            // A required field gets " *" added, so "Allergies" is shown as "Allergies *".
            if (isRequired)
                lbl += " *"

            Text(
                text = lbl,
                modifier = labelModifier,
                style = TextStyle(
                    color =  darkPurple,
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.figtree_regular)),
                    textAlign = TextAlign.Start,
                ),
            )
        }

        val shape28 = RoundedCornerShape(16.dp)

        // The border turns lightPurple while the menu is open and is borderPurple otherwise.
        val mod = modifier.then(textFieldModifier)
            .background(white, shape28)
            .border((1.5f).dp, if(expanded) lightPurple else borderPurple, shape28)
            .clip(RoundedCornerShape(16.dp))

        // Because the ripple is bounded, it stays inside the clipped, rounded shape of the field.
        val indication = ripple(
            bounded = true,
            color = lightPurple
        )

        // Remembered so that the same interaction source serves the clickable row across
        // recompositions.
        val interactionSource = remember {
            MutableInteractionSource()
        }

        Row(verticalAlignment = Alignment.CenterVertically,
            modifier = mod
                .clickable(
                    enabled = enabled,
                    interactionSource = interactionSource,
                    indication = indication
                ) {
                    // When enabled is false the clickable ignores taps, so the menu can't be
                    // opened from the field.
                    isClicked = !isClicked
                    // This toggles rather than sets, so a second tap on the field closes a menu
                    // that is already open.
                    expanded = !expanded
                }
                .padding(commonPadding())
        ) {

            // weight(1f) lets the text fill the row's remaining width, which keeps the icon pinned
            // at the end.
            Text(
                text = AnnotatedString(getTitle.ifEmpty { hint }),
                modifier = Modifier
                    .weight(1f)
                    .onGloballyPositioned { coordinates ->
                        textfieldSize = coordinates.size.toSize()
                    },
                style = TextStyle(
                    color =  if(getTitle.isEmpty()) Color.Gray.copy(alpha = 0.5f) else darkPurple,
                    fontSize = 16.sp,
                    fontFamily = FontFamily(Font(R.font.figtree_bold)),
                    textAlign = TextAlign.Start
                )

            )

            Icon(
                painter = painterResource(R.drawable.ic_dropdown),
                contentDescription = null,
                tint = if(getTitle.isEmpty()) cadetBlue else darkPurple
            )
        }

        // Both this wrapper and the menu inside it follow the same expanded flag.
        AnimatedVisibility(visible = expanded) {
            // The menu height is capped at 60% of the screen height, so an 800dp screen gives at
            // most 480dp.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = Modifier
                    .padding(horizontal = commonPadding())
                    .heightIn(max = LocalConfiguration.current.screenHeightDp.dp * 0.6f)
                    .background(Color.White)
                    .clip(RoundedCornerShape(16.dp))
            ) {
                // Inside this loop, label is the item and shadows the resolved label above, and an
                // empty list opens an empty menu.
                list.forEach { label ->
                    DropdownMenuItem(
                        onClick = {
                            onSelected(label)
                            expanded = false
                        }
                    ) {
                        Column {
                            // Item text longer than two lines is cut off.
                            Text(
                                text = itemText(label),
                                modifier = Modifier
                                    .fillMaxWidth(),
                                maxLines = 2,
                                style = TextStyle(
                                    color =  darkPurple,
                                    fontSize = 14.sp,
                                    fontFamily = FontFamily(Font(R.font.figtree_medium)),
                                    textAlign = TextAlign.Start
                                )
                            )
                        }
                    }
                }
            }
        }
    }
    // This returns the text the caller passed in, never the item just picked, so callers learn
    // about picks only through the callbacks.
    return getTitle
}
