package com.bralerix.patientapp.dashboard.doctor

import android.content.Context

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.theme.cadetBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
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
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(commonPadding()),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(minorPadding()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            LoadImageUrlWithPlaceHolder(
                modifier = Modifier
                    .size(LocalConfiguration.current.screenWidthDp.dp * 0.15f)
                    .clip(CircleShape)
                    .clickable(onClick = ProfileImageClick(navController, doctors)),
                imageUrl = doctors.imgpath.orEmpty(),
                placeHolder = R.drawable.user_placeholder_new
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                Text(
                    text = doctors.fullName,
                    style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    text = doctors.specialization.orEmpty(),
                    style = MaterialTheme.typography.h3.copy(color = lightPurple, fontSize = 14.sp),
                    maxLines = 1
                )
                Text(
                    text = doctors.doctorStatus(context).second,
                    style = MaterialTheme.typography.h3.copy(color = cadetBlue, fontSize = 12.sp)
                )
            }
            // While this doctor's like or unlike request runs, a spinner replaces the heart.
            if (likeState.value == doctors.doctorID) {
                ProgressComposable(modifier = Modifier.size(24.dp))
            } else {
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
