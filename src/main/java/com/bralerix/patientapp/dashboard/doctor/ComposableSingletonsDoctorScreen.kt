/*
 * Keeps two fixed composable lambdas for a doctor list: a paging loading indicator and a centred
 * end-of-list message. Each lambda is created once, when the object initialises.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.ShowPagingLoading
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.utils.minorPadding

object ComposableSingletonsDoctorScreen {
    /**
     * The AnimatedVisibilityScope receiver means this lambda can only run as the content of an
     * AnimatedVisibility block.
     */
    internal val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
        ShowPagingLoading()
    }

    /**
     * Spans the full width with bottom padding only. It copies the h2 style, replacing just its
     * colour and font size and keeping its other attributes.
     */
    internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.you_ve_seen_all_available_doctors),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = minorPadding()),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h2.copy(
                color = darkPurple,
                fontSize = 14.sp
            )
        )
    }
}
