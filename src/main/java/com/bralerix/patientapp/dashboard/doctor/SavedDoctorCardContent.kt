/*
 * Lays out a saved doctor card as a column: the shared header row, given a tap on the photo and a
 * favourite control as its trailing slot, then the booking button. likeState is compared with this
 * doctor's ID to choose between a spinner and the heart. Each click handler is the value returned
 * by ProfileImageClick, LikeClick or SelectMembersClick for this card's doctor, built again on
 * every recomposition.
 */
package com.bralerix.patientapp.dashboard.doctor

import android.content.Context

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.R
import com.bralerix.patientapp.dashboard.home.DoctorHeaderRow
import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

/**
 * Body of a saved doctor's card: the photo (a tap zooms it), name, specialization and whether the
 * doctor is in, the heart that saves or unsaves the doctor, and the button that starts a booking.
 */
@Composable
fun SavedDoctorCardContent(
    doctors: Doctors,
    navController: NavHostController,
    context: Context,
    likeState: State<*>,
    haptic: HapticFeedback,
    viewModel: DoctorViewModel,
    sharedViewModel: SharedViewModel
) {
    // commonPadding and minorPadding keep the spacing the same as the home card's.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(commonPadding()),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        // DoctorHeaderRow adds this clickable after the photo's size and clip, so only the photo
        // takes the tap, not the name or status text.
        DoctorHeaderRow(doctors, context, Modifier.clickable(onClick = ProfileImageClick(navController, doctors))) {
            // While this doctor's like or unlike request runs, a spinner replaces the heart.
            if (likeState.value == doctors.doctorID) {
                // The spinner keeps the heart's 24 dp size, so the row does not shift when they
                // swap.
                ProgressComposable(modifier = Modifier.size(24.dp))
            } else {
                // Only the heart carries the click, so while the spinner shows, the doctor cannot
                // be liked or unliked again.
                Image(
                    painter = doctors.isFavorite(),
                    contentDescription = "Fav Button",
                    modifier = Modifier
                        .size(24.dp)
                        .clip(CircleShape)
                        .clickable(onClick = LikeClick(haptic, doctors, viewModel))
                )
            }
        }
        RoundedButtonWithProgress(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.book_consultation),
            backgroundColor = lightPurple,
            onClick = SelectMembersClick(sharedViewModel, doctors, navController)
        )
    }
}
