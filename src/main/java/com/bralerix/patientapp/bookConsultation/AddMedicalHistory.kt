/*
 * Shows a form screen that either adds a medical-history entry or edits the one passed in,
 * depending on whether history is null. The condition, start date and description fields keep
 * local state seeded from that entry. The submit button sends them to homeViewModel as an add or
 * an edit. Two effects watch the view model's add and edit UI states to toggle the loading
 * indicator, show errors in a snackbar, or leave the screen on success. The system back press and
 * the back icon both open a confirmation bottom sheet instead of leaving directly.
 */
package com.bralerix.patientapp.bookConsultation

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.MedicalHistory
import com.bralerix.patientapp.state.BackPress
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.DateFieldWithTile
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.BoxTextFieldWithTile
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.MsgBottomSheet
import com.bralerix.patientapp.ui.theme.AliceBlue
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

@Composable
fun AddMedicalHistory(history: MedicalHistory?, homeViewModel: HomeViewModel, memberId: String?) {

    // A non-null value means edit mode: it picks the title, the button label and whether submit
    // calls editMedicalHistory or addMedicalHistory.
    val historyState = remember { mutableStateOf(history) }

    val navController = LocalNavController.current
    val feedback = LocalHapticFeedback.current
    val context = LocalContext.current
    val isLoading = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val snackbarHostState = LocalSnackBarHostState.current

    val toolbarTitle = if (historyState.value != null) stringResource(R.string.edit_Medical)
    else stringResource(R.string.add_Medical)
    val btnText = if (historyState.value != null) stringResource(R.string.update_Medical)
    else stringResource(R.string.add_Medical_Condition)

    // Read as values: each effect below handles the state it was started for, not a later one.
    val addMHState = homeViewModel.addMHUIState.collectAsStateWithLifecycle(initialValue = UIState.Idle).value
    // A change to either state value restarts only the effect keyed on it, so add and edit results
    // are handled separately.
    val editMHState = homeViewModel.editMHUIState.collectAsStateWithLifecycle(initialValue = UIState.Idle).value

    val condition = stringResource(id = R.string.condition)
    // remember has no key, so these fields are seeded once on first composition; a different
    // history passed on recomposition does not refill them.
    val conditionState = remember { mutableStateOf(TextFieldValue(historyState.value?.medical.orEmpty())) }

    val startDate = stringResource(id = R.string.date_started)
    // The date is a plain string, empty in add mode, and is only changed by the picker callback
    // below.
    val dateStartedState = remember { mutableStateOf(historyState.value?.date.orEmpty()) }

    val description = stringResource(id = R.string.description)
    val descriptionState = remember { mutableStateOf(TextFieldValue(historyState.value?.remarks.orEmpty())) }

    // This flag is derived only from whether memberId is present, for example a non-null memberId
    // gives "1" and null gives "0", and it is sent beside memberId in both view model calls.
    val member = if (memberId != null) "1" else "0"


    // InitialTouch marks that a back press was just turned into the confirmation sheet; Idle lets
    // the BackHandler intercept again.
    val backPressState = remember { mutableStateOf<BackPress>(BackPress.Idle) }

    // The effect restarts on every change of backPressState; after an InitialTouch it waits 2000
    // ms and returns to Idle, so back presses in that two-second window are not intercepted by
    // this screen.
    LaunchedEffect(key1 = backPressState.value) {
        if (backPressState.value == BackPress.InitialTouch) {
            delay(2000)
            backPressState.value = BackPress.Idle
        }
    }
    // The handler disables itself as soon as it fires, which stops repeated presses from stacking
    // more confirmation sheets.
    BackHandler(enabled = backPressState.value == BackPress.Idle) {
        backPressState.value = BackPress.InitialTouch

        navController.navigate(MsgBottomSheet(image = R.drawable.ic_are_u_sure))
    }

    // Idle and Loading only drive the button's progress state. Error clears loading and shows the
    // message. Success navigates up without clearing isLoading, since the screen is being left.
    LaunchedEffect(key1 = addMHState, block = {
        when (val state = addMHState){
            is UIState.Idle -> {
                isLoading.value = false
            }

            is UIState.Loading -> {
                isLoading.value = true
            }

            is UIState.Error -> {
                isLoading.value = false
                // showSnackbar suspends until the snackbar is gone, so it runs in the remembered
                // scope; that job is not cancelled when a new state restarts this LaunchedEffect.
                scope.launch {
                    // Any snackbar already on screen is dismissed first, so the new message
                    // appears at once instead of queuing behind it.
                    snackbarHostState.currentSnackbarData?.dismiss()
                    snackbarHostState.showSnackbar(
                        message = state.message
                    )
                }
            }

            is UIState.Success -> {
                navController.navigateUp()
            }
        }

    })

    // Mirrors the add effect for edits; both effects write the same isLoading, so the one that ran
    // last decides what the button shows.
    LaunchedEffect(key1 = editMHState, block = {
        when (val state = editMHState){
            is UIState.Idle -> {
                isLoading.value = false
            }

            is UIState.Loading -> {
                isLoading.value = true
            }

            is UIState.Error -> {
                isLoading.value = false
                scope.launch {
                    snackbarHostState.currentSnackbarData?.dismiss()
                    snackbarHostState.showSnackbar(
                        message = state.message
                    )
                }
            }

            is UIState.Success -> {
                navController.navigateUp()
            }
        }

    })


    // The outer column keeps the back icon and title fixed, while the inner column below scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.Start
    ) {
        // The back icon opens the same confirmation sheet as the system back press, with haptic
        // feedback, but leaves backPressState unchanged.
        IconButton(
            onClick = {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                navController.navigate(MsgBottomSheet(image = R.drawable.ic_are_u_sure))
            },
            modifier = Modifier
                .padding(top = majorPadding())
                .padding(horizontal = 6.dp),
            content = {
                Icon (
                    modifier = Modifier.size(32.dp),
                    painter = painterResource(id = R.drawable.ic_baseline_arrow_back_ios),
                    tint = darkPurple,
                    contentDescription =  "1"
                )
            }
        )

        Text(
            text = toolbarTitle,
            modifier = Modifier
                .padding(horizontal = commonPadding())
                .padding(top = commonPadding()),
            color = darkPurple,
            textAlign = TextAlign.Start,
            style = TextStyle(
                fontFamily = FontFamily(Font(R.font.figtree_bold)),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
            )
        )

        // Only the form and the button scroll, on a white background inside the light outer one.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(state = rememberScrollState(), enabled = true)
                .background(white)
                .padding(horizontal = commonPadding()),
            verticalArrangement = Arrangement.spacedBy(minorPadding()),
            horizontalAlignment = Alignment.Start
        ) {
            BoxTextFieldWithTile(
                modifier = Modifier.fillMaxWidth(),
                tileText = condition,
                stateOfField = conditionState,
                requiredField = true,
                imeAction = ImeAction.Done
            )

            // Tapping the field opens the date picker through the context extension, and the
            // chosen value replaces the stored date string.
            DateFieldWithTile(
                modifier =
                Modifier.clickable {
                    context.selectDateWithCustomMaxDate({
                        dateStartedState.value = it
                    })
                },
                text = dateStartedState.value,
                title = startDate,
                requiredField = true,
                icon = R.drawable.ic_calender
            )

            BoxTextFieldWithTile(
                Modifier
                    .height(LocalConfiguration.current.screenHeightDp.times(0.13f).dp)
                    .fillMaxWidth(),
                tileText = description,
                stateOfField = descriptionState,
                requiredField = true,
                maxLines = 5,
                imeAction = ImeAction.Done
            )

            Spacer(modifier = Modifier.weight(1f))

            RoundedButtonWithProgress(
                modifier = Modifier.fillMaxWidth(),
                text = btnText,
                color = lightPurple,
                padding = Modifier.padding(minorPadding()),
                // The button gives way to the progress indicator while a request is loading.
                isLoading = isLoading.value
            ) {
                // Only the condition is checked for blank text; the date and description are sent
                // as they are, even when empty.
                if (conditionState.value.text.isNotBlank()) {
                    if (historyState.value != null){
                        // In edit mode a history whose id is null makes the click do nothing, with
                        // no request and no message.
                        historyState.value?.let { history ->
                            history.id?.let { id ->
                                homeViewModel.editMedicalHistory(
                                    memberId,
                                    member,
                                    conditionState.value.text,
                                    dateStartedState.value,
                                    descriptionState.value.text,
                                    id
                                )
                            }
                        }
                    } else {
                        // No id is sent for a new entry; the trailing comma just ends the argument
                        // list.
                        homeViewModel.addMedicalHistory(
                            memberId,
                            member,
                            conditionState.value.text,
                            dateStartedState.value,
                            descriptionState.value.text,
                        )
                    }

                } else {
                    // This toast is the only feedback when the condition is blank, and no request
                    // is made in that case.
                    Toast.makeText(context, "Please fill in all required fields", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
