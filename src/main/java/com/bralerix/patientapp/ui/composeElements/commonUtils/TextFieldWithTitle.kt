/*
 * Draws a single-line text input whose title acts as a placeholder while the field is empty and
 * unfocused, and becomes a small label that fades in above the text once the field is focused or
 * holds text. The caller owns the text through a MutableState<TextFieldValue>; the composable
 * reads it for display and writes to it on each edit. A remembered interaction source supplies one
 * focus flag, which drives the placeholder swap, the label's visibility, the edit filter and the
 * underline style. Several other parameter names are merged at the start, so a caller can supply
 * each setting under any one of them.
 */
package com.bralerix.patientapp.ui.composeElements.commonUtils

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple

@Composable
fun TextFieldWithTitle(
    modifier: Modifier = Modifier,
    titleText: String? = null,
    isRequired: Boolean = false,
    isEnabled: Boolean = true,
    textFieldState: MutableState<TextFieldValue>? = null,
    imeAction: ImeAction = ImeAction.Default,
    keyboardCapitalization: KeyboardCapitalization = KeyboardCapitalization.Words,
    keyboardType: KeyboardType = KeyboardType.Text,
    readOnly: Boolean = false,
    // The callers name the parameters above in several ways. Each line below holds the other
    // names of one of them; a caller passes one name of each.
    title: String? = null, label: String? = null,
    inputField: MutableState<TextFieldValue>? = null, textState: MutableState<TextFieldValue>? = null,
    textFiledState: MutableState<TextFieldValue>? = null, inputValue: MutableState<TextFieldValue>? = null,
    text: MutableState<TextFieldValue>? = null,
    required: Boolean = false,
    enableField: Boolean = true
) {
    // The first non-null title wins, in this order. For example, title = "Name" with label = "X"
    // gives "Name", and if all three are null the title is empty.
    val titleText = titleText ?: title ?: label ?: ""
    // The first non-null state wins. If all six are null, text!! throws a NullPointerException, so
    // a caller must pass at least one state.
    val textFieldState = textFieldState ?: inputField ?: textState ?: textFiledState ?: inputValue ?: text!!
    // The field is required if either flag is true, and enabled only if both flags are true. So
    // enableField = false disables the field even though isEnabled defaults to true.
    val isRequired = isRequired || required
    val isEnabled = isEnabled && enableField
    val focusManager = LocalFocusManager.current
    // The source is remembered so it stays the same across recompositions. collectIsFocusedAsState
    // then recomposes this function each time focus changes.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // An empty, unfocused field shows the title as a placeholder
    val displayText = if (textFieldState.value.text.isEmpty() && !isFocused) {
        // The placeholder is a new TextFieldValue, so its selection is not the one stored in the
        // caller's state.
        TextFieldValue(titleText)
    } else {
        textFieldState.value
    }

    val keyboardOptions = KeyboardOptions(
        capitalization = keyboardCapitalization,
        keyboardType = keyboardType,
        imeAction = imeAction
    )
    // Only the Done action has a handler. Clearing focus sets isFocused to false, which brings the
    // placeholder back if the field is empty.
    val keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() })

    val combinedModifier = modifier
        .padding(top = 8.dp)
        .fillMaxWidth()

    // The color is chosen from the stored text, not from the displayed text. So the placeholder
    // title is drawn in half-transparent gray, and real input is drawn in dark purple.
    val textStyle = MaterialTheme.typography.h2.copy(
        color = if (textFieldState.value.text.isNotEmpty()) darkPurple else Color.Gray.copy(
            alpha = 0.5f
        ),
        fontSize = 16.sp
    )

    val cursorBrush = Brush.linearGradient(listOf(lightPurple, darkPurple))

    // The placeholder title is never stored as the actual field value
    val handleValueChange = remember(textFieldState, titleText, isFocused) {
        { newValue: TextFieldValue ->
            val adjustedValue = if (newValue.text == titleText && !isFocused) {
                // An edit that arrives while the field is unfocused and equals the title is stored
                // as empty, which keeps an echoed placeholder out of the caller's state. A focused
                // user who types exactly the title keeps it. The remember keys include isFocused,
                // so the lambda always sees the current focus.
                TextFieldValue("")
            } else {
                newValue
            }
            textFieldState.value = adjustedValue
        }
    }

    // The field shows displayText, which may be the placeholder, while edits go through
    // handleValueChange.
    BasicTextField(
        value = displayText,
        onValueChange = handleValueChange,
        modifier = combinedModifier,
        enabled = isEnabled,
        readOnly = readOnly,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        interactionSource = interactionSource,
        cursorBrush = cursorBrush,
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Transparent, RoundedCornerShape(16.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The fixed 24dp height reserves room for the label even while it is hidden,
                    // so the input does not move when the label appears.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(24.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // This condition is the opposite of the placeholder condition, so the
                        // title never appears as label and placeholder at once.
                        AnimatedVisibility(
                            visible = isFocused || textFieldState.value.text.isNotEmpty(),
                            enter = fadeIn(animationSpec = tween(200)),
                            exit = fadeOut(animationSpec = tween(200))
                        ) {
                            // This test repeats the visibility condition, so the label text is
                            // already blank while the fade-out plays. A required field titled
                            // "Email" shows "Email *".
                            val titleWithAsterisk =
                                if (isFocused || textFieldState.value.text.isNotEmpty()) {
                                    "$titleText${if (isRequired) " *" else ""}"
                                } else {
                                    ""
                                }

                            val titleTextStyle = MaterialTheme.typography.h3.copy(
                                color = lightPurple.copy(alpha = 0.9f),
                                fontSize = 14.sp
                            )

                            Text(
                                text = titleWithAsterisk,
                                style = titleTextStyle,
                                modifier = Modifier.padding(top = 0.dp, bottom = 8.dp)
                            )
                        }
                    }
                    // The editable text sits between the label row and the underline.
                    innerTextField()
                    // The underline grows from 1dp to 1.5dp and turns light purple while the field
                    // is focused.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp)
                            .height(if (isFocused) 1.5.dp else 1.dp)
                            .background(
                                if (isFocused) lightPurple else Color.Gray.copy(alpha = 0.1f)
                            )
                    )
                }
            }
        }
    )
}
