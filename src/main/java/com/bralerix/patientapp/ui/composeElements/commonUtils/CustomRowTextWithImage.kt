/*
 * Draws a full-width header row with an optional 24dp leading icon, a title that takes the
 * leftover width and a 10dp trailing icon, spaced by the shared common padding and centered
 * vertically. The caller's modifier is extended with fillMaxWidth rather than replaced.
 */
package com.bralerix.patientapp.ui.composeElements.commonUtils

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.utils.commonPadding

@Composable
fun CustomRowTextWithImage(
    startImage : Painter? = null,
    titleText: String,
    endImage: Painter,
    modifier: Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(commonPadding()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null startImage emits nothing, so spacedBy adds no gap for it.
        startImage?.let {
            Image(
                painter = it,
                contentDescription = "Header icon",
                modifier = Modifier.size(24.dp)
            )
        }
        // weight(1f) gives the title all the width the icons leave, which pushes the end icon to
        // the right edge even for a short title.
        Text(
            text = titleText,
            style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 16.sp),
            modifier = Modifier.weight(1f)
        )
        // endImage is required, so the trailing icon is always drawn, at a fixed 10dp whatever the
        // painter's own size.
        Image(
            painter = endImage,
            contentDescription = "End icon",
            modifier = Modifier.size(10.dp)
        )
    }
}
