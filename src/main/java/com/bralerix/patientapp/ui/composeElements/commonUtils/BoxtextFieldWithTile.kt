/*
 * Draws an outlined text input with a title, an optional required marker, a length cap and
 * keyboard settings, and writes each accepted edit back into a caller-owned MutableState. It first
 * folds each group of alias parameters into one value, then builds the keyboard options, actions,
 * label text, style and colours, and lays them out in a Column. The title appears above the field
 * or as the field's floating label, never both. A shared interaction source feeds the focus state
 * that colours the floating label.
 */
package com.bralerix.patientapp.ui.composeElements.commonUtils

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.cadetBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.minorPadding

/**
 * Outlined text field with a label. The caller owns the text through textFieldState. modifier
 * styles the field itself, while parentModifier styles the wrapping Column.
 */
@Composable
fun BoxTextFieldWithTile(
    modifier: Modifier = Modifier,
    titleText: String? = null,
    parentModifier: Modifier = Modifier,
    isRequired: Boolean = false,
    maxLength: Int = 50,
    maxLines: Int = 1,
    keyboardType: KeyboardType = KeyboardType.Text,
    textFieldState: MutableState<TextFieldValue>? = null,
    imeAction: ImeAction = ImeAction.Default,
    keyboardCapitalization: KeyboardCapitalization = KeyboardCapitalization.Sentences,
    onActionSend: () -> Unit = {},
    enabled: Boolean = true,
    readOnly: Boolean = false,
    singleLine: Boolean = false,
    // Shows the title; with topLabelBeforeTextField it stands above the field instead of in it.
    titleVisibility: Boolean = true,
    topLabelBeforeTextField: Boolean = false,
    // Shown in the empty field.
    strPlaceholder: String? = null,
    // The callers name the parameters above in several ways. Each line below holds the other
    // names of one of them; a caller passes one name of each.
    title: String? = null, hintText: String? = null, tileName: String? = null, textValue: String? = null, label: String? = null,
    tile: String? = null, tileText: String? = null,
    value: MutableState<TextFieldValue>? = null, textFieldData: MutableState<TextFieldValue>? = null,
    message: MutableState<TextFieldValue>? = null, state: MutableState<TextFieldValue>? = null,
    stateOfField: MutableState<TextFieldValue>? = null, inputTextField: MutableState<TextFieldValue>? = null,
    isCompulsory: Boolean = false, requireIcon: Boolean = false, isFieldRequired: Boolean = false, requiredField: Boolean = false,
    keyBoardType: KeyboardType? = null,
    inputCapitalization: KeyboardCapitalization? = null,
    nextIconAction: ImeAction? = null,
    lines: Int? = null,
    textModifier: Modifier = Modifier
) {
    // The first non-null name wins in the order written, so titleText beats label; with label =
    // "Name" and every earlier name null, the title is "Name", and with none given it is empty.
    val titleText = titleText ?: title ?: hintText ?: tileName ?: textValue ?: label ?: tile ?: tileText ?: ""
    // The caller must pass at least one state; if all of these are null, the !! throws a
    // NullPointerException.
    val textFieldState = textFieldState ?: value ?: textFieldData ?: message ?: state ?: stateOfField ?: inputTextField!!
    // Any one flag set to true marks the field as required.
    val isRequired = isRequired || isCompulsory || requireIcon || isFieldRequired || requiredField
    // Unlike the title and state, the alias here and on the next three lines wins over the primary
    // parameter whenever it is non-null, so lines = 3 overrides maxLines = 1.
    val keyboardType = keyBoardType ?: keyboardType
    val keyboardCapitalization = inputCapitalization ?: keyboardCapitalization
    val imeAction = nextIconAction ?: imeAction
    val maxLines = lines ?: maxLines
    // textModifier is chained after parentModifier, so it styles the wrapping Column, not the
    // field.
    val parentModifier = parentModifier.then(textModifier)

    val focusManager = LocalFocusManager.current
    // remember keeps one source across recompositions; it is passed to OutlinedTextField below so
    // that isFocused follows the real field.
    val interactionSource = remember { MutableInteractionSource() }

    val isFocused by interactionSource.collectIsFocusedAsState()
    val keyboardOptions =
        KeyboardOptions(
            capitalization = keyboardCapitalization,
            keyboardType = keyboardType,
            imeAction = imeAction
        )
    // Done clears focus from the field, Send runs the caller's callback, and no other action gets
    // a handler here.
    val keyboardActions = KeyboardActions(
        onDone = { focusManager.clearFocus() },
        onSend = {
            onActionSend()
        }
    )
    // With the title "Email" and isRequired true, this gives "Email *"; a required field with no
    // title gets just " *".
    val inputLabelText = titleText + if (isRequired) " *" else ""

    val textFieldStyle = MaterialTheme.typography.h2.copy(fontSize = 16.sp,textAlign = TextAlign.Start)

    val textFieldColor = TextFieldDefaults.outlinedTextFieldColors(
        textColor = darkPurple,
        cursorColor = lightPurple,
        focusedBorderColor = lightPurple,
        unfocusedBorderColor = borderPurple
    )


    Column(modifier = parentModifier) {
        // The title is drawn above the field only when both flags are true; the label slot below
        // is null in exactly that case, or when titleVisibility is false, so the title never
        // appears twice.
        if (titleVisibility && topLabelBeforeTextField) {
            Text(text = inputLabelText, style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 14.sp))
        }
        // onValueChange rejects any edit whose text is longer than maxLength as a whole, without
        // cutting it down; with maxLength 50, a paste that would reach 55 characters is dropped
        // and the state keeps its old value.
        OutlinedTextField(
            value = textFieldState.value,
            onValueChange = {
                if (it.text.length <= maxLength) {
                    // The field shows only what is in the caller's state, so skipping this write
                    // leaves the displayed text unchanged.
                    textFieldState.value = it
                }
            },
            modifier = modifier.padding(
                top = minorPadding()
            ),
            enabled = enabled,
            readOnly = readOnly,
            textStyle =textFieldStyle,
            label = if (!titleVisibility || topLabelBeforeTextField) null else {
                {
                // The floating label turns light purple while the field has focus and faded gray
                // otherwise, read from isFocused.
                Text(
                    text = inputLabelText,
                    style = MaterialTheme.typography.h3.copy(
                        color =
                        if (isFocused) lightPurple.copy(alpha = 0.9f)
                        else Color.Gray.copy(alpha = 0.5f),
                        fontSize = 14.sp
                    )
                )
                }
            },
            placeholder = strPlaceholder?.let { { Text(text = it, style = MaterialTheme.typography.h3.copy(color = cadetBlue)) } },
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            interactionSource = interactionSource,
            shape = RoundedCornerShape(16.dp),
            colors = textFieldColor
        )
    }
}
