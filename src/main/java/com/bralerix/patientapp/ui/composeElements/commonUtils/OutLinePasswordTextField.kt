/*
 * Renders a single-line password input in an outlined Material text field whose text lives in a
 * caller-supplied MutableState. Each edit passes a length check before it is written to that state
 * and reported through the change callback. A remembered flag, flipped by the trailing icon,
 * switches between masked and plain display. Focus, collected from the field's interaction source,
 * picks the label colour, and alias parameters are resolved to one value each before use.
 */
package com.bralerix.patientapp.ui.composeElements.commonUtils

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.aqua
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.lightPurple

@Composable
fun OutLinePasswordTextField(
    titleText: String? = null,
    modifier: Modifier,
    state: MutableState<TextFieldValue>? = null,
    isRequired: Boolean = false,
    imeAction : ImeAction = ImeAction.Default,
    onErrorChanged : (()->Unit)? = null,
    enabled: Boolean = true,
    // The callers name the parameters above in several ways. Each line below holds the other
    // names of one of them; a caller passes one name of each.
    hint: String? = null, title: String? = null,
    value: MutableState<TextFieldValue>? = null,
    onValueChange: (() -> Unit)? = null
    ) {
    // The first non-null of titleText, hint and title is used, in that order.
    val titleText = titleText ?: hint ?: title ?: ""
    // A caller must pass state or value; if both are null, the !! throws.
    val state = state ?: value!!
    // With no callback given, edits are still stored and nothing else runs.
    val onErrorChanged = onErrorChanged ?: onValueChange ?: {}
    var showPassword by remember { mutableStateOf(false) }

    val focusManager = LocalFocusManager.current
    val source = remember { MutableInteractionSource() }
    // This is true while the field holds focus and drives the label colour below.
    val focused by source.collectIsFocusedAsState()
    // The minimum height scales with screen width: a 400dp-wide screen gives 12dp.
    val height = LocalConfiguration.current.screenWidthDp.dp * 0.03f
    // Input longer than this is ignored
    val maxChar = 64

    // Only the Done key has a handler, which clears focus through focusManager; other IME actions
    // do nothing here.
    OutlinedTextField(
        value = state.value,
        onValueChange = remember(maxChar,state,onErrorChanged) {
            {
                // The whole edit is checked, so a paste that would take the text to 65 characters
                // is dropped rather than cut short, the field keeps its old value and the callback
                // does not fire.
                if (it.text.count() <= maxChar) {
                    // The state is written before the callback, so the callback already sees the
                    // new text.
                    state.value = it
                    onErrorChanged()
                }
            }
        },
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = height),
        enabled = enabled,
        textStyle = MaterialTheme.typography.h2.copy(fontSize = 16.sp),
        label = {
            Text(
                text = titleText + if (isRequired) " *" else "",
                style = MaterialTheme.typography.h3.copy(color = if (focused) lightPurple.copy(alpha = 0.9f) else Color.Gray.copy(alpha = 0.5f), fontSize = 14.sp)
            )
        },
        trailingIcon = {
            if (showPassword) {
                // Clearing the flag brings back PasswordVisualTransformation, masking the text
                // again.
                IconButton(onClick = { showPassword = false }) {
                    Icon(painter = painterResource(R.drawable.eye_icon), contentDescription = "")
                }
            } else {
                // Setting the flag switches visualTransformation to None, so the text shows in
                // plain form.
                IconButton(onClick = { showPassword = true }) {
                    Icon(painter = painterResource(R.drawable.eye_icon), contentDescription = "")
                }
            }
        },
        visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = imeAction),
        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
        singleLine = true,
        maxLines = 1,
        shape = RoundedCornerShape(16.dp),
        colors = TextFieldDefaults.outlinedTextFieldColors(
            cursorColor = aqua,
            focusedBorderColor = lightPurple,
            unfocusedBorderColor = borderPurple
        ),
        interactionSource = source
    )
}
