/*
 * Renders a message inside a rounded, colored pill with a close icon, drawn as the content of a
 * Compose Material Snackbar. The host state can be passed under any of four parameter names, and
 * the first non-null one is used only by the close icon, to dismiss whatever snackbar that host is
 * showing. The isRtl flag sets the row's layout direction, so the text and icon swap sides, and
 * containerColor defaults to the theme's error red.
 */
package com.bralerix.patientapp.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.ErrorRed
import com.bralerix.patientapp.ui.theme.white

@Composable
fun CustomSnackBar(
    hostState: SnackbarHostState? = null,
    message: String,
    isRtl: Boolean = false,
    containerColor: Color = ErrorRed,
    // Other names the callers give hostState.
    snackBarHostState: SnackbarHostState? = null, state: SnackbarHostState? = null, snackState: SnackbarHostState? = null,
) {
    // Picks the first non-null of the four host-state parameters and shadows the parameter of the
    // same name; if all four are null, the !! throws a NullPointerException during composition.
    val hostState = hostState ?: snackBarHostState ?: state ?: snackState!!
    // A transparent background and zero elevation hide the stock snackbar surface, so only the
    // Row's pill background shows.
    Snackbar(
        backgroundColor = Color.Transparent,
        elevation = 0.dp
    ) {
        // When isRtl is true, the Row lays out right to left, which puts the close icon on the
        // left.
        CompositionLocalProvider(
            LocalLayoutDirection provides if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr
        ) {
            Row(
                modifier = Modifier
                    .statusBarsPadding()
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(
                        color = containerColor, shape = CircleShape
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(minorPadding())
            ) {
                // weight(1f) gives the text all the width left after the icon and the spacing, and
                // the trimmed text is capped at two lines.
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 0.dp, vertical = commonPadding()),
                    text = message.trim(),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp,
                    maxLines = 2,
                    style = MaterialTheme.typography.h2.copy(color = white)
                )

                // Dismisses the host's current snackbar; when nothing is showing,
                // currentSnackbarData is null and the click does nothing.
                Image(
                    modifier = Modifier
                        .padding(14.dp)
                        .clip(CircleShape)
                        .clickable { hostState.currentSnackbarData?.dismiss() },
                    painter = painterResource(id = R.drawable.ic_cross),
                    contentDescription = "Close SnackBar",
                    colorFilter = ColorFilter.tint(white)
                )
            }
        }

    }
}
