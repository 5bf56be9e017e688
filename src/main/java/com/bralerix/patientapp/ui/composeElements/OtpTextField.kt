/*
 * A one-time-code input built on a single BasicTextField whose decoration draws one bordered box
 * per position. The caller owns the text: OtpTextField sends each accepted edit up through
 * onOtpTextChange and only displays what comes back as otpText. OtpInputDecoration splits the
 * current text into characters and gives each to an OtpEntry, which animates its character in or
 * out. Edits containing non-digits or longer than otpCount are dropped, and reaching exactly
 * otpCount characters hides the keyboard and calls onFilled.
 */
package com.bralerix.patientapp.ui.composeElements

import android.text.TextUtils
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple

/**
 * Only user edits are filtered. An otpText passed in with non-digits is shown as given. Characters
 * past otpCount are not drawn, because the decoration stops at otpCount boxes.
 */
@Composable
fun OtpTextField(
    modifier: Modifier = Modifier,
    // state management
    otpText: String,
    onOtpTextChange: (String) -> Unit,
    // info
    otpCount: Int = 6,
    onFilled: () -> Unit = {},

    enabled: Boolean = true,
    readOnly: Boolean = false,
    requestFocus: Boolean,
    clearFocusWhenFilled: Boolean
) {


    // This can be null when no software keyboard controller is available, which is why the calls
    // on it below use ?.
    val keyboardController = LocalSoftwareKeyboardController.current

    val focusRequester = remember { FocusRequester() }

    val focusManager = LocalFocusManager.current


    // rememberUpdatedState keeps these pointing at the latest callbacks passed in. The edit
    // handler therefore calls whatever the most recent recomposition supplied.
    val newOnValueChange by rememberUpdatedState(newValue = onOtpTextChange)
    val newOnFilled by rememberUpdatedState(newValue = onFilled)

    // Rebuilt only when the caller passes a new otpText, with the cursor at the end. A rejected edit
    // leaves otpText unchanged, so the field keeps showing the old text.
    val otpValue by remember(otpText) {
        mutableStateOf(
            value = TextFieldValue(
                text = otpText,
                selection = TextRange(
                    index = otpText.length
                )
            )
        )
    }

    // The effect is keyed on requestFocus, so focus is requested when the value becomes true or
    // the composable enters with it true. Staying true across recompositions does not ask again.
    // onDispose has nothing to undo.
    DisposableEffect(requestFocus) {
       if(requestFocus){
           focusRequester.requestFocus()
       }
        onDispose { }
    }

    Column(modifier = modifier) {

        // The Box centres the field within the column's full width.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {


            // The boxes drawn by decorationBox read otpValue.text, the same value the field holds.
            // They therefore change only after the caller feeds an accepted edit back as otpText.
            BasicTextField(
                value = otpValue,
                onValueChange = {
                    if (TextUtils.isDigitsOnly(it.text) && it.text.length <= otpCount) {
                        // With otpCount 6, "12a" is dropped and "1234567" is dropped. "123456" is
                        // passed up and then triggers the fill handling below. Empty text passes
                        // isDigitsOnly, so clearing the field is allowed.
                        newOnValueChange(it.text)

                        // The keyboard hides and onFilled runs on every fill; focus is cleared only
                        // when clearFocusWhenFilled is true.
                        if (it.text.length == otpCount) {
                            keyboardController?.hide()
                            if(clearFocusWhenFilled){
                                focusManager.clearFocus()
                            }
                            newOnFilled()

                        }
                    }
                },
                modifier = Modifier
                    .focusRequester(focusRequester = focusRequester)
                    .fillMaxWidth(),
                enabled = enabled,
                readOnly = readOnly,
                textStyle = LocalTextStyle.current.copy(
                    textAlign = TextAlign.Center
                ),
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Done,
                    keyboardType = KeyboardType.NumberPassword

                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        keyboardController?.hide()

                    }
                ),
                decorationBox = {
                    OtpInputDecoration(
                        code = otpValue.text,
                        length = otpCount,
                        textStyle = LocalTextStyle.current.copy(
                            textAlign = TextAlign.Center
                        )
                    )
                }
            )

        }

    }

}

/**
 * Lays out exactly length boxes, 10 dp apart, centred in a row. Position i shows code[i], or an
 * empty string when the code is shorter. For example, code "12" with length 4 gives "1", "2", "",
 * "".
 */
@Composable
private fun OtpInputDecoration(
    modifier: Modifier = Modifier,
    code: String,
    length: Int,
    textStyle: TextStyle
) {

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(
                space = 10.dp
            ),
            verticalAlignment = Alignment.Top
        ) {

            repeat(length) { index ->
                val char = if (index < code.length) {
                    code[index].toString()
                } else ""

                // This per-box flag is remembered by its position in the repeat loop and set
                // through OtpEntry's onFocusChange. Here it only decides the border colour.
                var focused by remember {
                    mutableStateOf(false)
                }

                OtpEntry(
                    modifier = Modifier.weight(1f, false),
                    text = char,
                    textStyle = textStyle,
                    isFocused = focused,
                    onFocusChange = { focused = it }
                )

            }

        }
    }

}


/**
 * Draws one 50 dp square with a rounded 8 dp border, lightPurple while isFocused is true and light
 * grey otherwise.
 */
@Composable
private fun OtpEntry(
    modifier: Modifier = Modifier,
    text: String,
    textStyle: TextStyle,
    isFocused: Boolean,
    onFocusChange: (Boolean) -> Unit
) {

    Box(
        modifier = modifier
            .width(50.dp)
            .height(50.dp)
            .border(
                width = 1.dp,
                color = if (isFocused) lightPurple else Color.LightGray,
                shape = RoundedCornerShape(8.dp)
            ),
        contentAlignment = Alignment.Center
    ) {

        val focusRequester = remember {
            FocusRequester()
        }

        DisposableEffect(Unit) {
            if (isFocused) {
                focusRequester.requestFocus()
            }

            onDispose { }
        }

        val interactionSource = remember {
            MutableInteractionSource()
        }
        val isControlFocused =
            interactionSource.collectIsFocusedAsState()

        onFocusChange(isControlFocused.value)

        // AnimatedContent is keyed on the character. Changing a box from "" to "5" slides the new
        // content up from half its height while the old content slides down, both with a fade. A
        // null sizeTransform keeps the box from animating its size.
        AnimatedContent(
            targetState = text,
            modifier = Modifier.fillMaxWidth(),
            transitionSpec = {
                ContentTransform(
                    targetContentEnter = slideInVertically { height ->
                        height / 2
                    } + fadeIn(),
                    initialContentExit = slideOutVertically { height ->
                        height / 2
                    } + fadeOut(),
                    sizeTransform = null
                )
            },
            contentAlignment = Alignment.Center, label = ""
        ) {

            // An empty slot draws nothing, leaving only the border. isNotBlank also hides a
            // whitespace character.
            if (it.isNotBlank()) {
                // The passed textStyle supplies the centring, while the explicit colour, 30 sp
                // size and Black weight take precedence over it.
                Text(
                    text = it,
                    modifier = Modifier.align(Alignment.Center),
                    color = darkPurple,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Black,
                    style = textStyle
                )
            }

        }

    }

}
