/*
 * Renders a list of strings as a Material tab row whose selection lives in a caller-owned
 * MutableState. Reading the state picks the highlighted tab and the indicator position, and
 * tapping a tab writes its index back, which recomposes the row. Each title stays on one line and
 * scrolls as a marquee when it does not fit, and the default divider is replaced by an empty one.
 */
package com.bralerix.patientapp.ui.composeElements.commonUtils

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.foundation.basicMarquee
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple

/**
 * The receiver list supplies the tab titles in order, and selectedTabIndex.value must stay in
 * range, because it indexes tabPositions directly: a value of 3 on a three-title list throws.
 */
@Composable
fun List<String>.CustomTabRow(selectedTabIndex: MutableState<Int>, modifier: Modifier) {
    // The indicator is a 3dp rounded bar inset 28dp on each side of the selected tab's width, so a
    // 120dp tab gets a 64dp bar.
    TabRow(
        selectedTabIndex = selectedTabIndex.value,
        modifier = modifier,
        backgroundColor = AliceBlue,
        contentColor = darkPurple,
        indicator = { tabPositions ->
            Box(
                modifier = Modifier
                    .tabIndicatorOffset(tabPositions[selectedTabIndex.value])
                    .height(3.dp)
                    .padding(horizontal = 28.dp)
                    .background(lightPurple, RoundedCornerShape(8.dp))
            )
        },
        divider = {}
    ) {
        // One interaction source is remembered per tab position, so each tab keeps its own press
        // state across recompositions.
        forEachIndexed { index, title ->
            val interactionSource = remember { MutableInteractionSource() }
            // Unselected tabs use the same dark purple at half alpha, so opacity alone marks which
            // tab is selected.
            Tab(
                selected = selectedTabIndex.value == index,
                onClick = { selectedTabIndex.value = index },
                interactionSource = interactionSource,
                selectedContentColor = darkPurple,
                unselectedContentColor = darkPurple.copy(alpha = 0.5f),
                text = {
                    Text(
                        title,
                        style = MaterialTheme.typography.h1.copy(fontSize = 16.sp),
                        maxLines = 1,
                        modifier = Modifier.basicMarquee()
                    )
                }
            )
        }
    }
}
