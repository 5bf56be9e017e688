/*
 * Shows the confirmation screen after a consultation request is sent, reading the request from the
 * shared view model. The preferred date and time are copied into local state once, on first
 * composition, and the date and time lines appear only when a date exists. The bottom button sets
 * the appointments tab and navigates to APPOINTMENT, clearing the back stack up to and including
 * HOME. It then passes null to bookAppointment on the view model.
 */
package com.bralerix.patientapp.appointments

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.APPOINTMENT
import com.bralerix.patientapp.ui.navigation.HOME
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.aqua
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.formatDate
import com.bralerix.patientapp.utils.getDayWithTime
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.SharedViewModel

@Composable
fun ConsultationSuccessScreen(sharedViewModel: SharedViewModel) {
    val navController = LocalNavController.current
    // Remember keeps the same State object across recompositions, and reading it through the
    // delegate makes this composable recompose when the request item changes.
    val appointmentReqResDTO by remember { sharedViewModel.appointmentReqItem }
    // The initial value is read only once, because remember has no keys, so a later change to
    // appointmentReqItem, including one made by the button below, does not change the date shown
    // here.
    val selectedDate by remember {
        mutableStateOf(
            appointmentReqResDTO?.selectedDate
        )
    }
    // Snapshotted the same way as selectedDate. It can stay null even when a date exists, and it
    // is then passed as null to getDayWithTime.
    val selectedTime by remember {
        mutableStateOf(
            appointmentReqResDTO?.selectedTime
        )
    }
    // The top app bar window insets are applied as padding first, so the content clears that area
    // before the regular horizontal and vertical padding is added.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
            .padding(horizontal = majorPadding(), vertical = commonPadding()),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.Start
    ) {
        Image(
            painter = painterResource(id = R.drawable.payment_success),
            contentDescription = "success", Modifier.padding(top = commonPadding()), contentScale = ContentScale.Fit
        )
        Text(
            text = stringResource(R.string.your_consultation_request_has_been_successfully_sent_to_your_doctor),
            modifier = Modifier.padding(top = commonPadding()),
            style = MaterialTheme.typography.h1.copy(fontSize = 24.sp),
            color = darkPurple,
            textAlign = TextAlign.Start
        )
        Text(
            text = "Your doctor will review your\n${stringResource(R.string.consultation_request_and_will_get_back_to_you_through_sms_and_email)}",
            modifier = Modifier.padding(top = commonPadding()),
            style = MaterialTheme.typography.h3.copy(fontSize = 18.sp),
            color = darkPurple,
            textAlign = TextAlign.Start
        )
        Text(
            text = "Your Preferred Consultation\nDate & Time:",
            modifier = Modifier.padding(top = minorPadding()),
            style = MaterialTheme.typography.h3.copy(fontSize = 18.sp),
            color = darkPurple,
            textAlign = TextAlign.Start
        )
        Text(
            text = stringResource(R.string.for_approval),
            modifier = Modifier.padding(top = minorPadding()),
            style = MaterialTheme.typography.h1.copy(fontSize = 16.sp),
            color = aqua,
            textAlign = TextAlign.Start
        )
        // With no selected date, both lines are skipped and only the headings and the approval
        // label remain. For example, a date of 3 March 2024 appears as 03/04/2024 under
        // "MM/dd/yyyy" only if formatDate follows that pattern.
        selectedDate?.let { date ->
            Text(
                text = date.formatDate("MM/dd/yyyy"),
                style = MaterialTheme.typography.h1,
                color = lightPurple
            )
            Text(
                text = getDayWithTime(selectedDate, selectedTime),
                style = MaterialTheme.typography.h3,
                color = lightPurple
            )
        }
        // Inside a Column, a weighted spacer takes all the leftover height, which pushes the
        // button to the bottom of the screen.
        Spacer(Modifier.weight(1f))
        // Inside the click handler, the tab index is set before navigating, so the appointments
        // destination can read it as soon as it opens. The request is passed as null only after
        // the navigate call has been issued.
        RoundedButtonWithProgress(
            modifier = Modifier
                .fillMaxWidth(),
            text = stringResource(R.string.view_appointment),
            onButtonClicked = {
                sharedViewModel.changeAppointmentTab(1)
                // Drop HOME and everything above it from the back stack
                navController.navigate(APPOINTMENT) {
                    popUpTo(
                        HOME
                    ) {
                        // Because inclusive is true, this screen and HOME are both removed, so
                        // pressing back from APPOINTMENT returns to neither of them.
                        inclusive = true
                    }
                }
                sharedViewModel.bookAppointment(null)
            },
            buttonColors = lightPurple,
            buttonModifier = Modifier.padding(vertical = minorPadding())
        )
    }
}
