/*
 * Draws a fixed 180×60 dp rounded card that works as a selectable tab. The caller owns the
 * selected state: a tap only calls onClick, so the look changes only when the caller recomposes
 * with a new isSelected. The same flag picks the fill and border colours and is passed to content,
 * so the slot can style itself to match.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.lavender
import com.bralerix.patientapp.ui.theme.lightPurple

@Composable
fun SelectTab(
    isSelected: Boolean,
    onClick: () -> Unit,
    content: @Composable (isSelected: Boolean) -> Unit
) {
    // When unselected, the Box is transparent, so the Card's own surface colour shows through.
    val backgroundColor = if (isSelected) lavender else Color.Transparent
    val borderColor = if (isSelected) lightPurple else borderPurple

    // clip comes before clickable, so the ripple and the touch area follow the 24 dp corners. The
    // border uses the same radius so that it lines up with the clip.
    Card(
        modifier = Modifier
            .height(60.dp)
            .width(180.dp)
            .clip(RoundedCornerShape(24.dp))
            .clickable { onClick() }
            .border(1.dp, borderColor, RoundedCornerShape(24.dp))
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor),
            contentAlignment = Alignment.TopStart
        ) {
            // content is placed at the top start and has to position itself inside the 180×60
            // area.
            content(isSelected)
            }
        }
    }
