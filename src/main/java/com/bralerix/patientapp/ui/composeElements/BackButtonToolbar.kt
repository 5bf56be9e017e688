/*
 * Draws a full-width header that is padded below the top app bar window insets, with an optional
 * centred, scrolling title and an optional back arrow at the start edge. The function first folds
 * its alternative parameter names into one title id, one visibility flag and one click handler,
 * then draws only from those three values.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.typography
import com.bralerix.patientapp.utils.minorPadding

@Composable
fun BackButtonToolbar(
    titleText: Int? = null, isBackVisible: Boolean = true, onClick: (() -> Unit)? = null,
    // The callers name the parameters above in several ways. Each line below holds the other
    // names of one of them; a caller passes one name of each.
    title: Int? = null, titleId: Int? = null, id: Int? = null, navTitle: Int? = null, titleRes: Int? = null, backBtnSrc: Int? = null,
    switch: Boolean = true, showLogo: Boolean = true, backBtnVis: Boolean = true,
    onBackPress: (() -> Unit)? = null, onBackButtonClick: (() -> Unit)? = null, onButtonClick: (() -> Unit)? = null,
    onPopBackStack: (() -> Unit)? = null, onBackClick: (() -> Unit)? = null, onBackClicked: (() -> Unit)? = null,
    backClick: (() -> Unit)? = null, onBack: (() -> Unit)? = null
) {
    // The first non-null id wins, in the order written; for example, passing only navTitle = 5
    // gives 5, and if every id is null no title is drawn.
    val titleText = titleText ?: title ?: titleId ?: id ?: navTitle ?: titleRes ?: backBtnSrc
    // All four flags must be true, so setting any one of them to false hides the arrow, even when
    // isBackVisible keeps its default.
    val isBackVisible = isBackVisible && switch && showLogo && backBtnVis
    // The final empty lambda means that, with no handler passed, a tap on the arrow only gives
    // haptic feedback.
    val onClick = onClick ?: onBackPress ?: onBackButtonClick ?: onButtonClick ?: onPopBackStack ?: onBackClick
        ?: onBackClicked ?: backClick ?: onBack ?: {}
    // Read here because composition locals are not readable inside the click lambda, which runs
    // outside composition.
    val haptic = LocalHapticFeedback.current
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
        .padding(
            start = minorPadding(),
            top = minorPadding(),
            end = minorPadding(),
        )
        , contentAlignment = Alignment.CenterStart) {
        // The title is drawn first, so the arrow, declared later in the same Box, is laid over it
        // at the start.
        titleText?.also {
            // Endless marquee iterations keep an overflowing one-line title scrolling rather than
            // cut off.
            Text(
                stringResource(titleText),
                modifier = Modifier
                    .fillMaxWidth()
                    .basicMarquee(iterations = Int.MAX_VALUE),
                style = typography.h1.copy(fontSize = 18.sp, color = darkPurple),
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
        if (isBackVisible) {
            // The feedback fires before the handler, so it still happens if the handler navigates
            // away.
            IconButton(onClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                onClick()
            }) {
                Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
            }
        }
    }
}
