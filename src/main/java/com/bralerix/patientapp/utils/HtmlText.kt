package com.bralerix.patientapp.utils

import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.core.text.util.LinkifyCompat

/**
 * Shows message as HTML in a TextView, in the font fontId and the ARGB colour fontColor. Its links,
 * or the web addresses of a message without any, are tappable: a tap hands the URL to onLinkClick
 * instead of opening it.
 */
@Composable
fun HtmlText(
    modifier: Modifier,
    message: String,
    fontId: Int,
    fontColor: Int,
    onLinkClick: (String) -> Unit
) {
    val currentOnLinkClick by rememberUpdatedState(onLinkClick)
    AndroidView(
        modifier = modifier,
        factory = { context ->
            TextView(context).apply {
                typeface = ResourcesCompat.getFont(context, fontId)
                movementMethod = DefaultLinkMovementMethod { url ->
                    currentOnLinkClick(url)
                    true
                }
            }
        },
        update = { textView ->
            val text = SpannableString(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT))
            if (text.getSpans(0, text.length, URLSpan::class.java).isEmpty()) {
                LinkifyCompat.addLinks(text, Linkify.WEB_URLS)
            }
            textView.setTextColor(fontColor)
            textView.setLinkTextColor(fontColor)
            textView.text = text
        }
    )
}
