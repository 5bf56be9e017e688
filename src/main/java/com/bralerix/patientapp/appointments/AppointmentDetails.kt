/*
 * Loads one appointment through HomeViewModel and renders it. Three effects drive the screen: one
 * asks for details whenever the id pair changes, one copies a successful result's appointment into
 * local state, and one navigates up when a cancel succeeds for this id. Rendering tries error,
 * then spinner, then content, and each action button appears only when the appointment's own check
 * allows it. The pay and clinic-slip actions get the shared appointmentData state, while cancel
 * gets the appointment value of the current composition.
 */
package com.bralerix.patientapp.appointments

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.composeElements.NoDataFound
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel

/**
 * One appointment request as the doctor sees it: the doctor, status, purpose, date and queue, what
 * was asked, the vitals and the attachments, with the actions its status allows (cancel, pay the
 * bill, open the clinic slip).
 */
@Composable
fun AppointmentDetails(
    appointmentId: String,
    patientId: String?,
    homeViewModel: HomeViewModel
) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    val detailsUIState by homeViewModel.appointmentEditDetailsUIState.collectAsStateWithLifecycle()
    val cancelUIState by homeViewModel.cancelAppointmentUIState.collectAsStateWithLifecycle()
    // Holds the request id being cancelled, if any; comparing it with requestID below makes only
    // this appointment's Cancel button spin.
    val cancelingRequestId by homeViewModel.cancellingState.collectAsStateWithLifecycle()
    // The action classes read the appointment when clicked, so they see the loaded one.
    val appointmentData = remember { mutableStateOf(Appointments()) }

    // Keyed on both ids, so a different appointment or patient triggers a new fetch, while plain
    // recomposition does not.
    LaunchedEffect(appointmentId, patientId) {
        homeViewModel.appointmentEditDetails(appointmentId, patientId)
    }

    // Only a Success carrying a non-null appointment overwrites the state; Loading and Error leave
    // the last appointment in place.
    LaunchedEffect(detailsUIState) {
        (detailsUIState as? UIState.Success)?.data?.appointment?.let { appointmentData.value = it }
    }

    // A cancelled request has nothing left to show.
    LaunchedEffect(cancelUIState) {
        // The Success data is compared with appointmentId, so a cancel result for another request
        // does not close this screen.
        if ((cancelUIState as? UIState.Success)?.data == appointmentId) navController.navigateUp()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue)
    ) {
        BackButtonToolbar(titleText = R.string.details, onBack = { navController.navigateUp() })
        // A failed load shows its message in place of the spinner.
        (detailsUIState as? UIState.Error)?.let {
            NoDataFound(primaryText = it.message)
            // Ends the outer Column's content, so nothing below the error message is composed.
            return@Column
        }
        // The requestID check covers the gap before the effect above has copied the data: the
        // initial Appointments() has no requestID, so the spinner shows even when detailsUIState
        // is already Success.
        if (detailsUIState is UIState.Loading || appointmentData.value.requestID == null) {
            ProgressComposable(modifier = Modifier.fillMaxWidth())
            return@Column
        }
        val appointment = appointmentData.value
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(commonPadding()),
            verticalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A missing image URL is passed as an empty string, never null, along with the
                // profile placeholder drawable.
                LoadImageUrlWithPlaceHolder(
                    modifier = Modifier
                        .size(72.dp)
                        .clip(RoundedCornerShape(12.dp)),
                    url = appointment.doctorImage ?: "",
                    defaultPlaceHolder = R.drawable.profile_place_holder
                )
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(
                        text = appointment.fullDocName,
                        style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 18.sp)
                    )
                    Text(
                        text = appointment.specialization ?: "",
                        style = MaterialTheme.typography.h3.copy(color = darkPurple)
                    )
                    // appointmentStatus returns a label, a background and a text colour; any null
                    // part falls back to empty text, white or dark purple.
                    val (status, background, textColor) = appointment.appointmentStatus(context)
                    Text(
                        text = status ?: "",
                        modifier = Modifier
                            .background(background ?: white, CircleShape)
                            .padding(minorPadding()),
                        style = MaterialTheme.typography.h1.copy(color = textColor ?: darkPurple, fontSize = 12.sp)
                    )
                }
            }
            DetailLine(stringResource(R.string.purpose), appointment.getPurpose(context))
            // listOfNotNull drops a missing date or time, so a date with a null time shows the
            // date alone, and both null give an empty string that DetailLine hides.
            DetailLine(stringResource(R.string.preferred), listOfNotNull(appointment.preferredDate, appointment.time).joinToString(" "))
            DetailLine(stringResource(R.string.yOUR_QUEUE), appointment.queueNo)
            DetailLine(stringResource(R.string.now_SERVING), appointment.currentlyServing)
            DetailLine(stringResource(R.string.details), appointment.cc)
            DetailLine(stringResource(R.string.when_Did_It_Start), appointment.hpi)
            DetailLine(stringResource(R.string.message), appointment.message)
            DetailLine(stringResource(R.string.height), appointment.height)
            DetailLine(stringResource(R.string.weight), appointment.weight)
            DetailLine(stringResource(R.string.Temp), appointment.temp)
            // Null attachments give no rows; each attachment's row shows its filename, or just the
            // label when the filename is null.
            appointment.attachments?.forEach { attachment ->
                // An image opens full screen; a row without one does nothing.
                Text(
                    text = stringResource(R.string.attachment) + ": " + (attachment.filename ?: ""),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(white)
                        .clickable(onClick = ZoomImageAction(attachment, navController))
                        .padding(commonPadding()),
                    style = MaterialTheme.typography.h3.copy(color = lightPurple, fontSize = 14.sp)
                )
            }
            if (appointment.showCancel()) {
                // Spins only while cancellingState equals this appointment's requestID.
                RoundedButtonWithProgress(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.cancel),
                    background = white,
                    textColor = darkPurple,
                    showLoading = cancelingRequestId == appointment.requestID,
                    progressColor = darkPurple,
                    border = Modifier.padding(vertical = minorPadding()),
                    onClick = CancelAppointmentAction(appointment, homeViewModel)
                )
            }
            if (appointment.showPayButton()) {
                RoundedButtonWithProgress(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.pay_bill),
                    background = lightPurple,
                    border = Modifier.padding(vertical = minorPadding()),
                    onClick = OpenPaymentConfirmationAction(appointmentData, navController)
                )
            }
            // The slip needs both the showDetailsAndSlip flag and a clinic visit; either one false
            // hides the button.
            if (appointment.showDetailsAndSlip && appointment.isClinicVisit()) {
                RoundedButtonWithProgress(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.clinic_slip),
                    background = white,
                    textColor = darkPurple,
                    border = Modifier.padding(vertical = minorPadding()),
                    onClick = OpenClinicSlipAction(context, appointmentData)
                )
            }
        }
    }
}

/** A label over its value; nothing when the value is blank. */
@Composable
private fun DetailLine(label: String, value: String?) {
    // isNullOrBlank hides null and whitespace-only values alike, so a weight of spaces makes no
    // row at all.
    if (value.isNullOrBlank()) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(white)
            .padding(commonPadding())
    ) {
        Text(text = label, style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 14.sp))
        Text(text = value, style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp))
    }
}
