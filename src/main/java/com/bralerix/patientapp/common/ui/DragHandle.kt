/*
 * Draws a small rounded lavender bar, six dp tall and four times the common padding wide, for use
 * as a drag handle.
 */
package com.bralerix.patientapp.common.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.bralerix.patientapp.ui.theme.LightLavender
import com.bralerix.patientapp.utils.commonPadding

@Composable
fun DragHandle(modifier: Modifier){
    // The fixed size and rounded clip are applied first, and the caller's modifier is appended
    // after them.
    Divider(
        modifier = Modifier
            .height(6.dp)
            .width(commonPadding() * 4)
            .clip(RoundedCornerShape(20.dp))
            .then(modifier),
        color = LightLavender
    )
}
