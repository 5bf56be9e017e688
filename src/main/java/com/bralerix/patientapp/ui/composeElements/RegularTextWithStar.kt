/*
 * Builds one line of text in the figtree_regular font resource, with an optional leading asterisk,
 * using the same colour and size for the whole string and an 8 dp start padding.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.bralerix.patientapp.R

/**
 * The star is placed before the text and only when isAddStar is true; otherwise just the text is
 * shown.
 */
@Composable
fun RegularTextWithStar(
    text: String,
    size: TextUnit,
    isAddStar: Boolean = false,
    color : Color
) {
    val annotatedString = buildAnnotatedString {
        if (isAddStar) {
            // The star span uses the same colour as the TextStyle below, so it looks like the text
            // unless one of the two colours is changed.
            withStyle(style = SpanStyle(color = color)) {
                append("*")
            }
        }
        // The text goes after the star, so text "Name" with isAddStar true shows "*Name".
        append(text)
    }
    // The FontFamily is not wrapped in remember, so it is rebuilt on every recomposition.
    val figtreeRegular = FontFamily(
        Font(R.font.figtree_regular)
    )

    // The 8 dp start padding applies to the whole string, star included.
    Text(
        text = annotatedString,
        modifier = Modifier.padding(start = 8.dp),
        style = TextStyle(
            color = color,
            fontSize = size,
            fontFamily = figtreeRegular
        )
    )
}
