/*
 * Draws one doctor card inside a lazy row, picking the doctor from items by index. The card spans
 * almost the full screen width and has rounded corners. A tap goes to DoctorCardClick, and the
 * card body is drawn by DoctorCardContent, which receives the context, the shared view model and
 * the nav controller.
 */
package com.bralerix.patientapp.dashboard.home

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.SharedViewModel

class DoctorCardItem(
    private val items: List<Doctors>,
    private val navController: NavHostController,
    private val context: Context,
    private val sharedViewModel: SharedViewModel
) {
    @Composable
    operator fun invoke(LazyRow: LazyItemScope, index: Int) {
        // The index must be within items, or this lookup throws.
        val doctor = items[index]
        val configuration = LocalConfiguration.current
        // For example, a 400dp screen gives a card 396dp wide, because the width is scaled by
        // 0.99.
        val screenWidth = configuration.screenWidthDp.dp

        // Modifier order matters here: the white rounded background fills the area before padding
        // is applied. The clip comes after the padding, so the click ripple and the 0.4dp border
        // stay inside the inset rounded shape.
        Card(
            modifier = Modifier
                .width(screenWidth * 0.99f)
                .background(white, shape = RoundedCornerShape(16.dp))
                .padding(commonPadding(), minorPadding())
                .clip(RoundedCornerShape(16.dp))
                .clickable(onClick = DoctorCardClick(doctor, navController))
                .border(
                    width = 0.4.dp,
                    color = borderPurple,
                    shape = RoundedCornerShape(16.dp)
                )
        ) {
            DoctorCardContent(doctor, context, sharedViewModel, navController)
        }
    }
}
