/*
 * Holds the medication form in remembered Compose state, seeded once from medicationRecord, and
 * saves through HomeViewModel: editMedication when the record has an id, addMedication otherwise.
 * Both view-model results go through the same LaunchedEffect handling, which drives the button
 * spinner, shows errors in the shared snackbar and navigates up on success. The back gesture and
 * the close icon both open the confirmation bottom sheet, and after a back press the handler stays
 * off for two seconds. Validation is local: a blank medication, a blank date or no chosen status
 * shows a toast and makes no call.
 */
package com.bralerix.patientapp.bookConsultation

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.MedicationRecord
import com.bralerix.patientapp.state.BackPress
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.DateFieldWithTile
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.BoxTextFieldWithTile
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.MsgBottomSheet
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.selectDateWithCustomMaxDate
import com.bralerix.patientapp.viewmodel.HomeViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Adds a medication (record null) or edits the given one, for the account holder or the member
 * memberId: medication, start date, status (Active or Discontinued) and remarks. Like the allergy and
 * medical history forms, leaving asks for confirmation and a saved record goes back to the list.
 */
@Composable
fun AddMedication(medicationRecord: MedicationRecord?, homeViewModel: HomeViewModel, memberId: String?) {
    // Held in state but never reassigned here, so the title, the button text and the id used on
    // save all follow the record given on first composition.
    val record = remember { mutableStateOf(medicationRecord) }
    val navController = LocalNavController.current
    val haptic = LocalHapticFeedback.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackBarHostState = LocalSnackBarHostState.current
    val isLoading = remember { mutableStateOf(false) }

    // A record gives the edit title and the update button text; null gives the add text for both.
    val title = stringResource(if (record.value != null) R.string.edit_Medication else R.string.add_Medication)
    val btnText = stringResource(if (record.value != null) R.string.update_Medication else R.string.add_Medication)

    // With initialValue Idle, the first value collected takes the else branch below and only
    // clears the spinner.
    val addMedicationUIState by homeViewModel.addMedicationUIState.collectAsStateWithLifecycle(initialValue = UIState.Idle)
    val editMedicationUIState by homeViewModel.getEditMedicationUIState.collectAsStateWithLifecycle(initialValue = UIState.Idle)

    // "1" when the record belongs to a member, sent with memberId like the other record forms.
    val isMember = if (memberId != null) "1" else "0"

    // remember has no keys, so these fields take the record's values only on first composition;
    // passing a different record later does not reset them.
    val medication = remember { mutableStateOf(TextFieldValue(medicationRecord?.medication.orEmpty())) }
    val started = remember { mutableStateOf(medicationRecord?.started.orEmpty()) }
    val remarks = remember { mutableStateOf(TextFieldValue(medicationRecord?.remarks.orEmpty())) }
    // The stored status preselects its choice; the label is what is sent.
    val statuses = remember {
        // Preselection compares the stored status with the localized label, so it works only when
        // they match exactly; otherwise nothing is selected and saving asks for all required
        // fields.
        mutableStateOf(listOf(context.getString(R.string.active), context.getString(R.string.discontinued))
            .mapIndexed { index, label -> SelectedStatus(index.toString(), label, medicationRecord?.status == label) })
    }

    var backPressHandled by remember { mutableStateOf<BackPress>(BackPress.Idle) }
    // After a back press sets InitialTouch, this waits 2000 ms and returns to Idle, re-enabling
    // the handler below.
    LaunchedEffect(key1 = backPressHandled) {
        if (backPressHandled == BackPress.InitialTouch) {
            delay(2000)
            backPressHandled = BackPress.Idle
        }
    }
    // While InitialTouch holds, this handler is disabled, so a second back press within two
    // seconds is not handled here.
    BackHandler(enabled = backPressHandled == BackPress.Idle) {
        backPressHandled = BackPress.InitialTouch
        navController.navigate(MsgBottomSheet(image = R.drawable.ic_are_u_sure))
    }

    // Add and edit results are handled alike: success on either goes back to the list.
    for (saveState in listOf(addMedicationUIState, editMedicationUIState)) {
        // Each state gets its own effect keyed on its value, so a new add result does not rerun
        // the edit handling; the list always has two entries, so the effects keep their places
        // across recompositions.
        LaunchedEffect(key1 = saveState) {
            when (saveState) {
                is UIState.Loading -> isLoading.value = true
                is UIState.Error -> {
                    isLoading.value = false
                    // The showing snackbar is dismissed first, so the new error appears at once
                    // instead of queueing behind it.
                    scope.launch {
                        snackBarHostState.currentSnackbarData?.dismiss()
                        snackBarHostState.showSnackbar(message = saveState.message)
                    }
                }
                is UIState.Success -> {
                    isLoading.value = false
                    // The spinner is cleared before leaving, in case the screen is composed again.
                    navController.navigateUp()
                }
                else -> isLoading.value = false
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        // Opens the same confirmation sheet as the back handler but does not start the two-second
        // back window.
        IconButton(
            onClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                navController.navigate(MsgBottomSheet(image = R.drawable.ic_are_u_sure))
            },
            modifier = Modifier
                .padding(top = majorPadding())
                .padding(horizontal = 6.dp),
            content = ComposableSingletonsAddMedication.lambda1
        )
        Text(
            text = title,
            modifier = Modifier
                .padding(horizontal = commonPadding())
                .padding(top = commonPadding()),
            color = darkPurple,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.h1.copy(fontSize = 24.sp)
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(white)
                .padding(horizontal = commonPadding())
                .padding(bottom = commonPadding())
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            BoxTextFieldWithTile(
                modifier = Modifier.fillMaxWidth(),
                titleText = stringResource(R.string.medication_general),
                isRequired = true,
                textFieldState = medication,
                imeAction = ImeAction.Next
            )
            DateFieldWithTile(
                text = started.value,
                modifier = Modifier.clickable {
                    // The picked date string replaces started and recomposes the field; the date
                    // limit is left to selectDateWithCustomMaxDate.
                    context.selectDateWithCustomMaxDate({ started.value = it })
                },
                label = stringResource(R.string.date_started),
                isRequired = true,
                image = R.drawable.ic_calender
            )
            Text(
                text = stringResource(R.string.status),
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 14.sp)
            )
            // One choice at a time: a tap replaces the list with only the tapped entry selected.
            statuses.value.forEachIndexed { index, status ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .border(
                            width = 1.5.dp,
                            color = if (status.selected) lightPurple else borderPurple,
                            shape = RoundedCornerShape(16.dp)
                        )
                        .clickable {
                            // Rebuilds the whole list, so exactly one entry is selected
                            // afterwards; for example, tapping index 1 turns [true, false] into
                            // [false, true].
                            statuses.value = statuses.value.mapIndexed { i, it -> it.copy(selected = index == i) }
                        }
                        .padding(commonPadding()),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(minorPadding())
                ) {
                    Image(
                        painter = painterResource(if (status.selected) R.drawable.ic_ellipse else R.drawable.ic_ellipse_checked),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = minorPadding())
                            .size(20.dp)
                    )
                    Text(
                        text = status.value,
                        style = MaterialTheme.typography.h3.copy(
                            color = darkPurple.copy(alpha = if (status.selected) 1f else 0.5f),
                            fontSize = 16.sp
                        )
                    )
                }
            }
            BoxTextFieldWithTile(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(LocalConfiguration.current.screenHeightDp.times(0.13f).dp),
                titleText = stringResource(R.string.remarks),
                maxLines = 5,
                textFieldState = remarks,
                imeAction = ImeAction.Done
            )
            Spacer(modifier = Modifier.weight(1f))
            RoundedButtonWithProgress(
                modifier = Modifier.fillMaxWidth(),
                text = btnText,
                backgroundColor = lightPurple,
                isLoading = isLoading.value,
                padding = Modifier.padding(minorPadding())
            ) {
                // find takes the first selected entry, and after any tap there is exactly one; it
                // is null only while nothing has been chosen.
                val status = statuses.value.find { it.selected }
                // Remarks are optional; the medication and the start date must be non-blank, and a
                // status must be chosen.
                if (medication.value.text.isNotBlank() && started.value.isNotBlank() && status != null) {
                    val id = record.value?.id
                    // An id decides edit or add, so a record without an id is saved as a new
                    // medication.
                    if (id != null) {
                        homeViewModel.editMedication(
                            id, medication.value.text, started.value, status.value, remarks.value.text, memberId, isMember
                        )
                    } else {
                        homeViewModel.addMedication(
                            medication.value.text, started.value, status.value, remarks.value.text, memberId, isMember
                        )
                    }
                } else {
                    // Validation failures use a toast, not the snackbar used for errors from the
                    // view model.
                    Toast.makeText(context, context.getString(R.string.please_fill_in_all_required_fields), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
