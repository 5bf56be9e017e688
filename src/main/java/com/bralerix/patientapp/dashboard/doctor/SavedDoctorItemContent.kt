/*
 * Draws one entry of the saved doctors list as a rounded, bordered card. The lazy list calls
 * invoke with an item index. The item at that index is cast to Doctors and handed to
 * SavedDoctorCardContent for the card body, together with the navigation, haptic, like-state and
 * view-model dependencies held by the constructor. Tapping the card itself opens the doctor's
 * profile through SavedDoctorProfileClick.
 */
package com.bralerix.patientapp.dashboard.doctor

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

// Renders one saved doctor as a clickable card in the lazy list.
class SavedDoctorItemContent(
    private val items: List<Any?>,
    private val navController: NavHostController,
    private val context: Context,
    private val likeState: State<*>,
    private val haptic: HapticFeedback,
    private val viewModel: DoctorViewModel,
    private val sharedViewModel: SharedViewModel
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        // The cast requires every entry in items to be a Doctors; any other element, or an index
        // outside the list, throws.
        val doctors = items[i] as Doctors

        // Modifier order matters here. The white background comes before padding, so it fills the
        // whole outer area. Clip, the click ripple and the border come after padding, so they
        // apply only to the inset area.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = white,
                    shape = RoundedCornerShape(16.dp)
                )
                .padding(
                    horizontal = commonPadding(),
                    vertical = minorPadding()
                )
                .clip(shape = RoundedCornerShape(16.dp))
                .clickable(
                    onClick = SavedDoctorProfileClick(doctors, navController)
                )
                .border(
                    width = 0.4.dp,
                    color = borderPurple,
                    shape = RoundedCornerShape(16.dp)
                )
        ) {
            SavedDoctorCardContent(
                doctors = doctors,
                navController = navController,
                context = context,
                likeState = likeState,
                haptic = haptic,
                viewModel = viewModel,
                sharedViewModel = sharedViewModel
            )
        }
    }
}
