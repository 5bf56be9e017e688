/*
 * Draws one chat message as a bubble, followed by a time line underneath. The column aligns to the
 * right edge for the local user's messages and to the left for everyone else. A message whose
 * isFile() equals 1 shows a square attachment thumbnail; any other message renders its text as
 * HTML. The composable keeps no state of its own: the ChatMessage fields decide what is drawn, and
 * taps go out only through the three callback lambdas.
 */
package com.bralerix.patientapp.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.AppConstants
import com.bralerix.patientapp.R
import com.bralerix.patientapp.socket.ChatMessage
import com.bralerix.patientapp.ui.theme.cadetBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.LightLavender
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.HtmlText
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.TimeAgo
import com.bralerix.patientapp.utils.commonPadding

/**
 * Both bubble branches round the top corners by 48 pixels, since the Float overload of
 * RoundedCornerShape takes pixels. They square the bottom corner on the sender's side, so the
 * local user's bubble has a square bottom-right corner.
 */
@Composable
fun ChatItem(
    message: ChatMessage,
    onLinkClick: (String) -> Unit,
    onFileDownload: (path: String) -> Unit,
    onImageClick: (path: String) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = commonPadding(), vertical = commonPadding() / 2),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = if (message.isFromMe()) Alignment.End else Alignment.Start
    ) {
        // Only the exact value 1 counts as an attachment; any other value, including 0, falls
        // through to the text bubble.
        if (message.isFile() == 1) {
            // The bubble is capped at 70% of the screen width. On a 400dp-wide screen that is
            // 280dp.
            Column(
                modifier = Modifier
                    .widthIn(max = LocalConfiguration.current.screenWidthDp.dp * 0.7f)
                    .clip(
                        RoundedCornerShape(
                            topStart = 48f,
                            topEnd = 48f,
                            bottomStart = if (message.isFromMe()) 48f else 0f,
                            bottomEnd = if (!message.isFromMe()) 48f else 0f
                        )
                    )
                    .background(if (message.isFromMe()) lightPurple else LightLavender)
                    .padding(commonPadding() / 2),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The thumbnail is a square 34% of the screen width wide. It loads an empty URL
                // when the path is null. Until an image arrives it shows a PDF icon for PDFs and a
                // generic document icon for anything else.
                LoadImageUrlWithPlaceHolder(
                    modifier = Modifier
                        .size(LocalConfiguration.current.screenWidthDp.dp * 0.34f)
                        .clip(RoundedCornerShape(48f))
                        .align(Alignment.CenterHorizontally)
                        .clickable {
                            // Images open in the viewer, any other attachment is downloaded
                            if (!message.path.isNullOrBlank() && message.isFileAnImage()) {
                                onImageClick(message.path)
                                return@clickable
                            }
                            // A null path ends the click handler without calling either callback.
                            onFileDownload(message.path ?: return@clickable)
                        },
                    imageUrl = message.path ?: "",
                    placeHolder = if (message.isFileAPDF()) R.drawable.icon_pdf else R.drawable.ic_doc_image,
                    contentScale = ContentScale.Crop
                )
            }
        } else {
            // Text bubbles get the full common padding, where attachments get half. A null message
            // body renders as empty text, drawn white on the user's own purple bubble and dark
            // purple on the lavender one.
            HtmlText(
                modifier = Modifier
                    .widthIn(max = LocalConfiguration.current.screenWidthDp.dp * 0.7f)
                    .clip(
                        RoundedCornerShape(
                            topStart = 48f,
                            topEnd = 48f,
                            bottomStart = if (message.isFromMe()) 48f else 0f,
                            bottomEnd = if (message.isFromMe()) 0f else 48f
                        )
                    )
                    .background(if (message.isFromMe()) lightPurple else LightLavender)
                    .padding(commonPadding()),
                message = message.message ?: "",
                fontId = R.font.figtree_medium,
                fontColor = if (message.isFromMe()) white.toArgb() else darkPurple.toArgb(),
                onLinkClick = { onLinkClick(it) }
            )
        }
        // The explicit cadetBlue color takes precedence over the white set in the style, so the
        // time line is drawn in cadetBlue. A missing timestamp is passed to getTimeAgo as 0L.
        Text(
            text = if (message.senderType == AppConstants.MESSAGE_SENDER_TYPE.SENDER_TYPE_AUTOMATED) {
                // Automated messages get the auto_message_bullet string placed in front of their
                // relative time.
                stringResource(R.string.auto_message_bullet) + TimeAgo.getTimeAgo(
                    message.timestamp ?: 0L
                )
            } else {
                // If this call yields null, the elvis below returns from the Column and no time
                // line is drawn for the message.
                TimeAgo.getTimeAgo(
                    message.timestamp ?: 0L
                )
            } ?: return@Column,
            modifier = Modifier.padding(vertical = 4.dp),
            color = cadetBlue,
            style = TextStyle(
                color = white,
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.figtree_medium)),
                textAlign = TextAlign.Start
            )
        )
    }
}
