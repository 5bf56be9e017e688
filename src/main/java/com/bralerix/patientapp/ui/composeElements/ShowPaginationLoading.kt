/*
 * Shows a full-width row on a white background, with a loading label followed by a progress
 * indicator.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.minorPadding

@Composable
fun ShowPagingLoading () {
    // fillMaxWidth with Arrangement.Center centres the label and indicator together horizontally,
    // and CenterVertically lines up the 18 sp text with the 40 dp indicator.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(white),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
            // Copies the theme's h1 style, so the font family and weight come from the theme while
            // the colour and size are replaced.
            Text(
                text = stringResource(id = R.string.loading),
                style = MaterialTheme.typography.h1.copy(
                    color = darkPurple,
                    fontSize = 18.sp
                ),
            )

        // The gap between the label and the indicator is whatever width minorPadding() returns.
        Spacer(Modifier.width(minorPadding()))

        // The indicator gets a fixed 40 dp square modifier, so it is the tallest item in the row.
        ProgressComposable(modifier = Modifier.size(40.dp))
    }
}
