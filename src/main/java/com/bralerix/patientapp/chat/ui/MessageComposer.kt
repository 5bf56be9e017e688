/*
 * Renders a chat input row with an attachment button, a text field for the draft, and a trailing
 * control that is either a progress indicator or a send button. The draft lives in local
 * remembered state. Tapping send passes its text to the caller's callback and then clears the
 * field. Whether a send is running comes only from the caller through the sending flag, which
 * swaps the send button for the indicator.
 */
package com.bralerix.patientapp.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.Image
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding

/**
 * Preview passes sending as true, so it shows the progress indicator instead of the send button.
 */
@Preview(showBackground = true)
@Composable
fun PreviewBox() {
    // Both callbacks are empty lambdas, so taps in the preview do nothing.
    MessageComposer(Modifier, true, {}, {})
}

/**
 * The caller owns the sending state: it must set sending to true while a message is going out and
 * back to false afterwards, or the send button never returns.
 */
@Composable
internal fun MessageComposer(
    modifier: Modifier,
    sending: Boolean,
    onAttachmentClick: () -> Unit,
    onSendChatClickListener: (message: String) -> Unit,
) {
    // A TextFieldValue rather than a plain String keeps cursor and selection between
    // recompositions; plain remember does not survive configuration changes, so the draft is lost
    // on recreation.
    var chatBoxValue by remember {
        mutableStateOf(TextFieldValue(""))
    }

    // The row aligns children to the top; the attachment button opts into centre alignment on its
    // own.
    Row(
        modifier = modifier
            .background(white)
            .padding(commonPadding()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        IconButton(
            onClick = { onAttachmentClick() },
            modifier = Modifier.align(Alignment.CenterVertically),
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.icon_attach),
                    contentDescription = "Send"
                )
            }
        )
        // Weight 1f gives the field all width left after the attachment button; with maxLines 2
        // and singleLine false it grows to two lines and then scrolls.
        TextField(
            value = chatBoxValue,
            onValueChange = { newText -> chatBoxValue = newText },
            modifier = Modifier.weight(1f),
            textStyle = TextStyle.Default.copy(
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(R.font.figtree_medium))
            ),
            placeholder = {
                Text(
                    text = stringResource(R.string.write_a_message),
                    modifier = Modifier.weight(1f),
                    color = darkPurple,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily(Font(R.font.figtree_medium)),
                    maxLines = 1
                )
            },
            trailingIcon = {
                if (sending) {
                    // While sending, no send button is composed, so a second send cannot start
                    // until the caller clears the flag.
                    ProgressComposable(
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .align(Alignment.CenterVertically)
                    )
                } else {
                    // Enabled and onClick both require non-blank text; for example "   " is blank,
                    // so the button is disabled and nothing is sent.
                    IconButton(
                        onClick = {
                            if (chatBoxValue.text.isNotBlank()) {
                                // The untrimmed text is passed on, so " hi " arrives as " hi ".
                                onSendChatClickListener(chatBoxValue.text)
                                // The field is cleared as soon as the callback returns, whatever
                                // the later outcome of the send.
                                chatBoxValue = TextFieldValue("")
                            }
                        },
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .align(Alignment.CenterVertically),
                        enabled = chatBoxValue.text.isNotBlank(),
                        content = {
                            Image(
                                painter = painterResource(R.drawable.icon_send_msg),
                                contentDescription = "Send",
                                alpha = if (chatBoxValue.text.isNotBlank()) {
                                    // Non-blank text shows the icon at full opacity.
                                    1.0f
                                } else {
                                    // Half opacity visually matches the disabled state for blank
                                    // text.
                                    0.5f
                                }
                            )
                        }
                    )
                }
            },
            keyboardOptions = KeyboardOptions.Default.copy(
                capitalization = KeyboardCapitalization.Sentences,
            ),
            maxLines = 2,
            singleLine = false,
            shape = RoundedCornerShape(18.dp),
            colors = TextFieldDefaults.textFieldColors(
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
            ),
        )
    }
}
