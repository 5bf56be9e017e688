/*
 * Draws one HMO entry of a lazy list as a rounded, bordered, clickable chip that shows the entry's
 * name. The class holds the list and is called with a position for each item, so a lazy list can
 * build its rows by index.
 */
package com.bralerix.patientapp.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.model.HmoData
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding

/**
 * Holds the HMO entries that the index passed to invoke reads from.
 */
internal class DoctorProfileItemContent(
    private val items: List<HmoData>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside items throws IndexOutOfBoundsException, so callers must pass positions
        // below the list size.
        val hmo = items[index]
        // Size follows the current screen: on an 800 dp tall, 400 dp wide screen the row is 36 dp
        // high and at most 200 dp wide. Clipping comes before clickable so the touch feedback
        // keeps the rounded shape, and the click callback does nothing.
        Row(
            modifier = Modifier
                .height(LocalConfiguration.current.screenHeightDp.dp * 0.045f)
                .widthIn(max = LocalConfiguration.current.screenWidthDp.dp * 0.5f)
                .border(
                    1.dp,
                    darkPurple,
                    RoundedCornerShape(16.dp)
                )
                .clip(RoundedCornerShape(16.dp))
                .clickable(onClick = DoctorProfileItemClick)
                .background(white)
                .padding(horizontal = commonPadding()),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null hmoName is shown as empty text.
            Text(
                text = hmo.hmoName ?: "",
                color = darkPurple,
                style = MaterialTheme.typography.h2.copy(fontSize = 14.sp),
                textAlign = TextAlign.Center
            )
        }
    }
}
