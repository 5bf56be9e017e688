/*
 * Draws the first booking step and keeps the patient's choices in local Compose state until
 * Continue is pressed. The doctor and the current booking request come from SharedViewModel. Type,
 * clinic, date and time start from the request and are edited here. The vital signs are read
 * straight from the request and are edited in the measurement step. Continue checks the choices in
 * a fixed order and merges them into a copy of the request through
 * sharedViewModel.bookAppointment. Only after that does it navigate on, so the next step reads the
 * updated request. SelectableRow draws every type and clinic choice.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.DateFieldWithTile
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.BookConsultationSecondScreen
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.cadetBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * First booking step: the type of consultation the doctor offers (online consult "1" or clinic
 * visit "2"), the clinic for a visit, the preferred date and time, and the vital signs. A type the
 * patient already has a pending request for cannot be chosen. Continue stores the choices in the
 * shared booking request and opens the medical profile step.
 */
@Composable
fun BookConsultationFirstScreen(
    homeViewModel: HomeViewModel,
    sharedViewModel: SharedViewModel
) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    val snackBarHostState = LocalSnackBarHostState.current
    val scope = rememberCoroutineScope()
    val doctor = sharedViewModel.doctorsItem
    // book is read through a delegate, so the screen recomposes when the request held by the
    // shared view model changes. remember keeps the state object it first got across
    // recompositions.
    val book by remember { sharedViewModel.appointmentReqItem }

    // Seeded from the request, so coming back to this step keeps what was chosen.
    var appointmentType by remember { mutableStateOf(book?.appointmentType) }
    // remember takes the request's value only at first composition, so later changes to the
    // request do not reset these four fields. The vital signs further down differ: they read book
    // directly and so follow every change.
    var clinicId by remember { mutableStateOf(book?.visitClinicID) }
    var selectedDate by remember { mutableStateOf(book?.selectedDate) }
    var selectedTime by remember { mutableStateOf(book?.selectedTime) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(white)
            .padding(bottom = minorPadding()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Booking progress bar at 35 percent; the payment step shows 0.9.
        BookingToolbar(progress = 0.35f)

        // weight(1f) gives the scrolling part all the height left after the toolbar, so the
        // Continue button stays pinned below it however long the content is.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(commonPadding()),
            verticalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            Text(
                text = doctor?.fullName.orEmpty(),
                style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 20.sp)
            )
            Text(
                text = doctor?.specialization.orEmpty(),
                style = MaterialTheme.typography.h3.copy(color = lightPurple, fontSize = 14.sp)
            )
            // A null or blank announcement adds no Text at all, so no empty gap is spaced into the
            // column.
            doctor?.bookingAnnouncement?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.h3.copy(color = cadetBlue, fontSize = 14.sp)
                )
            }

            Text(
                text = stringResource(R.string.consultationAvailability),
                modifier = Modifier.padding(top = commonPadding()),
                style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
            )
            // Each type row appears only if the doctor offers that type. When there is no doctor
            // item, neither row is drawn and Continue can only report the missing mode.
            if (doctor?.isEConsult() == true) {
                // When a pending e-consult blocks booking, the row stays visible with the pending
                // note but ignores taps, so appointmentType cannot be set to "1" from here.
                SelectableRow(
                    text = stringResource(R.string.online_consult2),
                    note = if (doctor.canBookEConsult()) null else stringResource(R.string.pending_e_consult),
                    selected = appointmentType == "1",
                    enabled = doctor.canBookEConsult()
                ) { appointmentType = "1" }
            }
            if (doctor?.isClinic() == true) {
                // Same rule for clinic visits: a pending visit shows its note and the row cannot
                // be tapped.
                SelectableRow(
                    text = stringResource(R.string.clinic_visit2),
                    note = if (doctor.canBookClinicVisit()) null else stringResource(R.string.pending_clinic_visit),
                    selected = appointmentType == "2",
                    enabled = doctor.canBookClinicVisit()
                ) { appointmentType = "2" }
            }

            // A clinic visit needs one of the doctor's clinics.
            if (appointmentType == "2") {
                Text(
                    text = stringResource(R.string.select_preferred_clinic),
                    modifier = Modifier.padding(top = commonPadding()),
                    style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
                )
                // A doctor with no clinic list is treated like an empty one, which shows the
                // notice and no rows, so Continue will keep asking for a clinic.
                val clinics = doctor?.clinics.orEmpty()
                if (clinics.isEmpty()) {
                    Text(
                        text = stringResource(R.string.no_clinics_available),
                        style = MaterialTheme.typography.h3.copy(color = cadetBlue, fontSize = 14.sp)
                    )
                }
                // The note joins only the parts that are present. With address and hours it has
                // two lines; with neither it is an empty string, which SelectableRow hides.
                clinics.forEach { clinic ->
                    SelectableRow(
                        text = clinic.clinic.orEmpty(),
                        note = listOfNotNull(clinic.address, clinic.officeHours).joinToString("\n"),
                        selected = clinicId == clinic.clinicID
                    ) { clinicId = clinic.clinicID }
                }
            }

            // Today is the earliest date that can be picked.
            DateFieldWithTile(
                text = selectedDate,
                label = stringResource(R.string.consultation_Date),
                isRequired = true,
                image = R.drawable.ic_calender,
                modifier = Modifier.clickable {
                    // The calendar starts at the current moment. The picker opens on today, and
                    // minDate below uses this same instant.
                    val calendar = Calendar.getInstance()
                    DatePickerDialog(
                        context,
                        R.style.ThemeOverlay_MyApp_DatePicker,
                        { _, year, month, dayOfMonth ->
                            calendar.set(year, month, dayOfMonth)
                            // The picker's month is zero-based like Calendar's, so set() takes it
                            // unchanged. For example, day 1 of picker month 2 is formatted as
                            // 03/01/ followed by the four-digit year.
                            selectedDate = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(calendar.time)
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                    ).apply {
                        // minDate is the moment the dialog was opened, so earlier days cannot be
                        // picked while today still can.
                        datePicker.minDate = calendar.timeInMillis
                    }.show()
                }
            )
            DateFieldWithTile(
                text = selectedTime,
                label = stringResource(R.string.time),
                isRequired = true,
                image = R.drawable.ic_calendar_clock,
                modifier = Modifier.clickable {
                    // Opens at the current hour and minute, in 12-hour mode because the last
                    // argument is false.
                    val calendar = Calendar.getInstance()
                    TimePickerDialog(
                        context,
                        { _, hourOfDay, minute ->
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                            calendar.set(Calendar.MINUTE, minute)
                            // hh:mm a gives a two-digit 12-hour value with a day-half marker. For
                            // example, hour 14 and minute 5 become 02:05 PM in an English locale.
                            selectedTime = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(calendar.time)
                        },
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        false
                    ).show()
                }
            )

            // Height, weight and temperature are picked in the measurement dialog, which stores
            // them in the booking request.
            DateFieldWithTile(
                text = listOfNotNull(
                    book?.height?.takeIf { it.isNotBlank() }?.let { "${stringResource(R.string.height)}: $it" },
                    book?.weight?.takeIf { it.isNotBlank() }?.let { "${stringResource(R.string.weight)}: $it" },
                    book?.temperature?.takeIf { it.isNotBlank() }?.let { "${stringResource(R.string.Temp)}: $it" }
                ).joinToString(" • "),
                label = stringResource(R.string.vital_signs),
                image = R.drawable.ic_vital_signs,
                modifier = Modifier.clickable(onClick = NavigateToMeasurementAction(navController))
            )
        }

        // Sits outside the scrolling column, so it stays visible at the bottom.
        RoundedButtonWithProgress(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding(), vertical = 0.dp),
            text = stringResource(R.string.continue_),
            backgroundColor = lightPurple,
            progressModifier = Modifier.padding(minorPadding()),
            onClick = {
                // Only the first missing choice is reported.
                val error = when {
                    // The checks run in this order and stop at the first hit. With type "2", no
                    // clinic and no date, only the clinic message is shown.
                    appointmentType == null -> R.string.consultation_mode_required
                    // A clinic is required only for a clinic visit; an online consult passes with
                    // clinicId still null.
                    appointmentType == "2" && clinicId == null -> R.string.select_preferred_clinic
                    selectedDate == null -> R.string.consultation_date_required
                    selectedTime == null -> R.string.consultation_time_required
                    else -> null
                }
                if (error == null) {
                    // Starts from the existing request, or an empty one on the first pass, so copy
                    // keeps fields set elsewhere, such as the vital signs. visitClinicID is
                    // cleared for an online consult, so a clinic picked before switching type is
                    // not sent. bookingDate joins the two strings with one space, the date string
                    // followed by e.g. 02:05 PM.
                    sharedViewModel.bookAppointment(
                        (book ?: BookPhysicianRequest()).copy(
                            appPhysicianID = doctor?.doctorID,
                            appointmentType = appointmentType,
                            visitClinicID = if (appointmentType == "2") clinicId else null,
                            bookingDate = "$selectedDate $selectedTime",
                            selectedDate = selectedDate,
                            selectedTime = selectedTime
                        )
                    )
                    // Navigation comes after the request is stored, so the next step sees these
                    // choices.
                    navController.navigate(BookConsultationSecondScreen())
                } else {
                    // showSnackbar suspends until the message is dismissed, so it runs in the
                    // screen's coroutine scope instead of directly in the click handler.
                    scope.launch { snackBarHostState.showSnackbar(context.getString(error)) }
                }
            }
        )
    }
}

/**
 * One choice in a list: a round marker, the text and an optional grey note below it. A choice
 * that is not enabled is still drawn, but a tap on it does nothing.
 */
@Composable
private fun SelectableRow(
    text: String,
    note: String?,
    selected: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // One rounded shape both clips the ripple and draws the border, which turns dark purple when
    // selected. clickable(enabled = false) keeps the row drawn but drops its click handling.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .border(
                width = 1.dp,
                color = if (selected) darkPurple else borderPurple,
                shape = RoundedCornerShape(16.dp)
            )
            .clickable(enabled = enabled, onClick = onClick)
            .padding(commonPadding()),
        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(if (selected) R.drawable.ic_ellipse else R.drawable.ic_ellipse_checked),
            contentDescription = null
        )
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = text,
                style = MaterialTheme.typography.h2.copy(color = darkPurple, fontSize = 16.sp)
            )
            // A null, empty or blank note draws nothing, so rows without details stay one line
            // high.
            if (!note.isNullOrBlank()) {
                Text(
                    text = note,
                    style = MaterialTheme.typography.h3.copy(color = cadetBlue, fontSize = 12.sp)
                )
            }
        }
    }
}
