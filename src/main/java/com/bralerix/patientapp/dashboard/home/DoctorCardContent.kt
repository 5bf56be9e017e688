/*
 * Draws a doctor card for the home screen and the header row it shares with the saved doctor card.
 * DoctorCardContent stacks DoctorHeaderRow over a full-width booking button whose click comes from
 * SelectMembersAction. DoctorHeaderRow places the round photo, a weighted column of name,
 * specialization and status, then the caller's trailing slot. Its defaults add no photo tap and no
 * trailing content.
 */
package com.bralerix.patientapp.dashboard.home

import android.content.Context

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.theme.cadetBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.SharedViewModel

/**
 * Body of a saved doctor's card on the home screen: photo, name, specialization, whether the
 * doctor is in, and the button that starts a booking with this doctor.
 */
@Composable
fun DoctorCardContent(
    doctor: Doctors,
    context: Context,
    sharedViewModel: SharedViewModel,
    navController: NavHostController
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(commonPadding()),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        // The defaults leave the photo untappable and put nothing after the text.
        DoctorHeaderRow(doctor, context)
        RoundedButtonWithProgress(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.book_consultation),
            backgroundColor = lightPurple,
            onClick = SelectMembersAction(sharedViewModel, doctor, navController)
        )
    }
}

/**
 * A doctor card's header row: the photo ([imageModifier] is added to it), name, specialization and
 * whether the doctor is in, then [trailing].
 */
@Composable
fun DoctorHeaderRow(
    doctor: Doctors,
    context: Context,
    imageModifier: Modifier = Modifier,
    trailing: @Composable () -> Unit = {}
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The photo's side is 15% of the screen width, so a 400 dp wide screen gives a 60 dp
        // circle. imageModifier comes after the clip, so a caller's modifiers act on the clipped
        // photo. A null imgpath is passed as an empty string.
        LoadImageUrlWithPlaceHolder(
            modifier = Modifier
                .size(LocalConfiguration.current.screenWidthDp.dp * 0.15f)
                .clip(CircleShape)
                .then(imageModifier),
            imageUrl = doctor.imgpath.orEmpty(),
            placeHolder = R.drawable.user_placeholder_new
        )
        // The weight lets this column take only the width left after the photo and the trailing
        // slot, which are measured first, so long text cannot push the trailing control off the
        // row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = doctor.fullName,
                style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Without an overflow setting, a long specialization is cut at the edge rather than
            // ellipsized.
            Text(
                text = doctor.specialization.orEmpty(),
                style = MaterialTheme.typography.h3.copy(color = lightPurple, fontSize = 14.sp),
                maxLines = 1
            )
            // doctorStatus returns a pair and only its second part is shown; with no maxLines this
            // line can wrap.
            Text(
                text = doctor.doctorStatus(context).second,
                style = MaterialTheme.typography.h3.copy(color = cadetBlue, fontSize = 12.sp)
            )
        }
        trailing()
    }
}
