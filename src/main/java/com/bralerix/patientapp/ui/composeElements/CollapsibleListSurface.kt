/*
 * Builds a screen frame with a back-button bar, a large sub-heading that collapses as the user
 * scrolls, and caller content below it. A nested-scroll connection on the outer Box sees each
 * scroll delta before the content uses it and moves a header height between 50 and 150 dp. That
 * height only decides which text is shown: the sub-heading under the bar while it is above 50 dp,
 * or the heading inside the bar once it reaches 50 dp.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import kotlin.ranges.coerceIn

@Composable
fun CollapsibleListSurface(heading: String, subHeading: String, onBackClick: () -> Unit = {}, content: @Composable () -> Unit = {}) {

    // Starting at the upper bound means the sub-heading is shown on first composition; the value
    // is read only by the two visibility checks below.
    var headerHeight by remember { mutableStateOf(150.dp) }  // Initial height of the header

    // Remember keeps one connection across recompositions, and it reads and writes the current
    // state through the delegated property rather than a captured copy.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Update the headerHeight based on the scroll direction
                val deltaY = available.y.dp
                // The pixel delta is reused as a dp value, so an upward swipe (negative y) shrinks
                // the header: 150 dp with a -30 delta gives 120, and a further -100 clamps to 50
                // instead of 20.
                headerHeight = (headerHeight + deltaY).coerceIn(50.dp,150.dp)// Adjust limits as needed
                // Returning zero consumes nothing, so the content still scrolls by the full delta
                // while the header changes.
                return Offset.Zero
            }
        }
    }

    // Scroll events reach this modifier only from nested-scroll-aware scrollables placed inside
    // content.
    Box(modifier = Modifier
        .fillMaxSize()
        .nestedScroll(nestedScrollConnection)) {
        Column() {
            // Row: to hold the back button and the title of the list
            Row (modifier = Modifier
                .background(color = AliceBlue)
                .fillMaxWidth()
                .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                .padding(start = minorPadding()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically){

                IconButton(onClick = { onBackClick() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = darkPurple)
                }

                // The heading appears only at the lower clamp of exactly 50 dp, the opposite of
                // the sub-heading's condition, so the two swap at one threshold.
                AnimatedVisibility(headerHeight <= 50.dp){
                    Text(text = heading,
                        color = darkPurple,
                        style = TextStyle(
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily(Font(R.font.figtree_bold)),
                            textAlign = TextAlign.Center
                        ))
                }
            }

            // The sub-heading spans the full width with the bar's background colour, so it reads
            // as part of the header while visible.
            AnimatedVisibility(headerHeight > 50.dp) {
                Text(modifier = Modifier
                    .fillMaxWidth()
                    .background(color= AliceBlue)
                    .padding(commonPadding()),
                    text = subHeading,
                    color = darkPurple,
                    textAlign = TextAlign.Start,
                    style = TextStyle(
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily(Font(R.font.figtree_bold))
                    ))
            }
            // Content sits below the header in the Column, so it moves up when the sub-heading is
            // hidden.
            content()
        }
    }

}
