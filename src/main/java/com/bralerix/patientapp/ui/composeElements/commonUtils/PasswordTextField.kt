/*
 * Renders a single-line password input whose text lives in a caller-owned MutableState, so the
 * caller reads and clears the password while this composable only writes user edits into it. Focus
 * is tracked through an interaction source shared with the BasicTextField, and it decides three
 * things: whether the title appears inside the field as placeholder text, whether the floating
 * label above is shown, and how the underline is styled. A locally remembered visibility flag
 * switches between masked and plain text and picks which eye icon is drawn. Tapping the icon flips
 * the flag.
 */
package com.bralerix.patientapp.ui.composeElements.commonUtils

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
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
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.minorPadding

/**
 * Takes titleText as both the floating label and the in-field placeholder. A true isRequired
 * appends " *" to the label only. The imeAction sets the keyboard's action key, though only the
 * Done action has a handler here.
 */
@Composable
fun PasswordTextField(
    modifier: Modifier = Modifier,
    textField: MutableState<TextFieldValue>,
    titleText: String,
    isRequired: Boolean = false,
    imeAction: ImeAction = ImeAction.Default
) {
    // Resets to hidden on each new entry into composition, because it is held by remember rather
    // than saved state.
    val showPassword = remember { mutableStateOf(false) }
    // Passing this source to BasicTextField is what lets focusState reflect the field's real
    // focus.
    val source = remember { MutableInteractionSource() }
    // Read as state, so gaining or losing focus recomposes the placeholder, label and underline
    // together.
    val focusState = source.collectIsFocusedAsState()
    val focusManager = LocalFocusManager.current
    // The title doubles as placeholder text while the field is empty and unfocused
    val placeHolder =
        if (textField.value.text.isEmpty() && !focusState.value) TextFieldValue(titleText)
        else textField.value
    // Receives placeHolder, not textField.value. For example, with titleText "Password", an empty
    // value and no focus, the field displays "Password" in gray and unmasked. Once focused, it
    // shows the real empty value instead.
    BasicTextField(
        value = placeHolder,
        onValueChange = {
            textField.value = if (it.text == titleText && !focusState.value) {
                // Stops the displayed placeholder from being written back as if it were the
                // password when an edit arrives while unfocused and still equal to the title.
                TextFieldValue("")
            } else it
        },
        modifier = modifier
            .padding(top = 8.dp)
            .fillMaxWidth(),
        textStyle = MaterialTheme.typography.h2.copy(
            color = if (textField.value.text.isNotEmpty()) darkPurple
            else Color.Gray.copy(0.5f),
            fontSize = 16.sp
        ),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = imeAction
        ),
        keyboardActions = KeyboardActions(onDone = {
            focusManager.clearFocus()
        }),
        singleLine = true,
        visualTransformation = if (!showPassword.value && textField.value.text.isNotEmpty()) PasswordVisualTransformation() else VisualTransformation.None,
        interactionSource = source,
        cursorBrush = Brush.linearGradient(listOf(lightPurple, darkPurple)),
        decorationBox = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = Color.Transparent,
                        shape = RoundedCornerShape(16.dp)
                    )
            ) {
                // Stacks three parts: the label row, the input row and the underline.
                Column {
                    // Keeps a fixed 14.dp height, so the label fading in or out does not shift the
                    // input row.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(14.dp)
                    ) {
                        // Shows the label whenever the field is focused or holds text, fading over
                        // 200 ms each way.
                        AnimatedVisibility(
                            visible = focusState.value || textField.value.text.isNotEmpty(),
                            enter = fadeIn(
                                animationSpec = tween(200)
                            ),
                            exit = fadeOut(
                                animationSpec = tween(200)
                            )
                        ) {
                            // Repeats the visibility condition. When that condition is false, the
                            // text is empty.
                            Text(
                                text = if (focusState.value || textField.value.text.isNotEmpty()) {
                                    if (isRequired) "$titleText *" else titleText
                                } else "",
                                style = MaterialTheme.typography.h3.copy(
                                    color = lightPurple.copy(0.9f),
                                    fontSize = 14.sp
                                )
                            )
                        }
                    }
                    // SpaceBetween places the inner text field at the start and the eye toggle at
                    // the end.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Draws the inner text field supplied by BasicTextField. The decoration
                        // box must call it for the editable text to appear.
                        it()
                        // Chooses the icon from the current flag. Each branch sets the flag to the
                        // opposite value when clicked.
                        if (showPassword.value)
                            // Appears while the password is shown. Tapping it masks the text
                            // again.
                            Box(
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .clickable(
                                        interactionSource = remember {
                                            // Each branch remembers its own interaction source, so
                                            // the ripple state of one icon does not carry into the
                                            // other.
                                            MutableInteractionSource()
                                        },
                                        indication = ripple(
                                            bounded = true,
                                            color = lightPurple
                                        ),
                                        onClick = {
                                            showPassword.value = false
                                        }
                                    )
                                    .padding(6.dp)
                            ) {
                                // Uses the ic_eye_on drawable in the shown state.
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_eye_on),
                                    contentDescription = "show_password"
                                )
                            }
                        else Box(modifier = Modifier
                            .clip(CircleShape)
                            .clickable(
                                interactionSource = remember {
                                    // Belongs to the hidden-state icon, which uses minorPadding()
                                    // instead of the fixed 6.dp used by the other branch.
                                    MutableInteractionSource()
                                },
                                indication = ripple(
                                    bounded = true,
                                    color = lightPurple
                                ),
                                onClick = {
                                    showPassword.value = true
                                }
                            )
                            .padding(minorPadding())
                        ) {
                            // Uses the eye_off drawable while the text is masked. Tapping it
                            // reveals the password.
                            Icon(
                                painter = painterResource(id = R.drawable.eye_off),
                                contentDescription = "hide_password"
                            )
                        }
                    }
                    // Acts as the underline: 1.5.dp in lightPurple while focused, otherwise 1.dp
                    // in gray at 10% alpha.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(if (focusState.value) 1.5.dp else 1.dp)
                            .background(
                                if (focusState.value) lightPurple
                                else Color.Gray.copy(alpha = 0.1f)
                            )
                    )
                }
            }
        }
    )
}
