/*
 * Draws a screen header with a back button, a one-line title and an optional cancel button, with a
 * progress bar beneath them. Callers supply the progress value and both click handlers. The
 * composable keeps no state of its own and only passes clicks on. The single showCancelButton flag
 * controls both the cancel button and the progress bar, so turning it off leaves just the back
 * button and the title.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.TopBarButton
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.typography
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

/**
 * The progress value goes straight to LinearProgressIndicator, which treats 0f as empty and 1f as
 * full, so 0.25f fills a quarter of the track. titleText must be a string resource id.
 */
@Composable
fun ToolbarWithProgressbar(
    modifier: Modifier = Modifier,
    progress: Float,
    onBackButtonClick: () -> Unit,
    onCancelButtonClick: () -> Unit,
    showCancelButton: Boolean = true,
    @StringRes titleText: Int
) {
    val hapticFeedback = LocalHapticFeedback.current
    // Padding by the top app bar window insets keeps the content clear of the system bar area when
    // the screen draws edge to edge.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                AppBarDefaults.topAppBarWindowInsets.asPaddingValues()
            ),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The haptic pulse fires before the caller's handler runs, so the user feels it even
            // if the handler navigates away at once.
            IconButton(
                onClick = {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    onBackButtonClick()
                }
            ) {
                Icon(
                    contentDescription = null,
                    painter = painterResource(id = R.drawable.ic_back_arrow),
                    tint = darkPurple
                )
            }
            // Weight 1f gives the title all the width the buttons leave. A title too long for one
            // line scrolls as a marquee that repeats without end. Centering applies within that
            // remaining width, not the whole row.
            Text(
                text = stringResource(id = titleText),
                modifier = Modifier
                    .weight(1f)
                    .basicMarquee(iterations = Int.MAX_VALUE),
                style = typography.h1.copy(
                    color = darkPurple,
                    fontSize = 18.sp
                ),
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            // When the button is hidden, the weighted title stretches to the row's end.
            if (showCancelButton)
                TopBarButton(
                    onClick = onCancelButtonClick,
                    modifier = Modifier.padding(minorPadding()),
                    text = stringResource(id = R.string.cancel)
                )
        }
        if (showCancelButton) {
            // Clipping to RoundedCornerShape(50) before painting the background rounds each end by
            // half the 8dp height. This gives a pill-shaped borderPurple track behind the
            // lightPurple fill.
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = commonPadding())
                    .height(8.dp)
                    .clip(RoundedCornerShape(50))
                    .background(borderPurple),
                color = lightPurple,
            )
        }
    }
}
