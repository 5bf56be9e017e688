/*
 * Shows a form for adding a new allergy or editing an existing one, and passes the entered values
 * to HomeViewModel. A non-null Allergy puts the screen in edit mode. The title, button label and
 * submit call then switch to edit, and the agent, severity and remarks fields start from that
 * allergy. On submit, the required fields are checked locally first. After that, the screen
 * follows the view model's add or edit UI state: a spinner while loading, a snackbar on error, and
 * navigating up on success. Both the system back gesture and the toolbar arrow open a confirmation
 * bottom sheet instead of leaving at once.
 */
package com.bralerix.patientapp.bookConsultation

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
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
import com.bralerix.patientapp.model.Allergy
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
 * A null allergies value means add mode. memberId is passed unchanged to the view model and also
 * sets the isMember flag.
 */
@Composable
fun AddAllergies(allergies: Allergy?, homeViewModel: HomeViewModel,memberId: String?) {

    // remember has no key, so this state is set from allergies only once. A later recomposition
    // with a different argument does not replace it. Every add-versus-edit decision below reads
    // this state, not the parameter.
    val allergy = remember {
        mutableStateOf(allergies)
    }

    val navcontroller = LocalNavController.current
    val haptic = LocalHapticFeedback.current

    val context= LocalContext.current

    // The title and button label both switch on edit mode. In edit mode the label is the update
    // string; in add mode both use the same add string.
    val title = stringResource(
        if (allergy.value!=null) R.string.edit_Allergy
        else  R.string.add_Allergy
    )

    val btnText = stringResource(if (allergy.value!=null) R.string.update_Allergy else R.string.add_Allergy)

    // Read as values: each effect below handles the state it was started for, not a later one.
    val addAllergiesUIState = homeViewModel.addAllergiesUIState.collectAsStateWithLifecycle(
        initialValue =  UIState.Idle).value

    val editAllergiesUIState = homeViewModel.editAllergiesUIState.collectAsStateWithLifecycle(
        initialValue =  UIState.Idle).value

    // The spinner flag is shared by both effects below, so whichever flow emitted last decides it.
    // At start both flows are Idle, which clears it.
    var showLoading = remember {
        mutableStateOf(false)
    }

    val scope = rememberCoroutineScope()

    val snackBarHostState = LocalSnackBarHostState.current

    // Gives "1" when a member id is present and "0" otherwise. Both view model calls receive it.
    val isMember = if (memberId!=null) "1" else "0"

    // The agent field starts from the allergy's agent in edit mode and is empty in add mode.
    val agent = remember {
        mutableStateOf( TextFieldValue(
            allergies?.agent ?: ""
        ))
    }

    // The start date is always empty at first, even in edit mode. The user must pick a date before
    // submit will pass validation.
    val whenDidItStarted = remember {
        mutableStateOf(
            ""
        )
    }

    // There are three options with ids "0" to "2". The preset uses an exact string match on
    // severity. For example, a stored "mild" matches none of them, so no option is selected and
    // submit shows the toast until the user taps one.
    val statuses = remember {
        mutableStateOf(listOf(
            SelectedStatus("0","Mild",allergy.value?.severity=="Mild"),
            SelectedStatus("1","Moderate",allergy.value?.severity=="Moderate"),
            SelectedStatus("2","Severe",allergy.value?.severity=="Severe"),
        ))
    }

    // The remarks field starts from the allergy's remarks in edit mode and is empty in add mode.
    val description = remember {
        mutableStateOf(
            TextFieldValue(
                allergies?.remarks ?: ""
            )
        )
    }

    // Idle enables the BackHandler below. InitialTouch disables it until the effect above resets
    // it.
    var backPressHandled by remember { mutableStateOf<BackPress>(BackPress.Idle) }


    // Re-enables the back handler two seconds after the first back press.
    LaunchedEffect(key1 = backPressHandled) {
        if (backPressHandled == BackPress.InitialTouch) {
            delay(2000)
            backPressHandled = BackPress.Idle
        }
    }

    // While this handler is disabled, a second back press within two seconds is not caught here.
    // It goes to the next back callback in line instead of opening another sheet.
    BackHandler(enabled = backPressHandled == BackPress.Idle) {
        backPressHandled = BackPress.InitialTouch
        navcontroller.navigate(
            MsgBottomSheet(
                image = R.drawable.ic_are_u_sure
            )
        )


    }


    // The effect is keyed on the collected value, so it restarts only when that value changes. Two
    // equal Error values in a row therefore show one snackbar, not two.
    LaunchedEffect(key1 = addAllergiesUIState){
        when (addAllergiesUIState) {
            is UIState.Idle -> {
                showLoading.value = false
            }
            is UIState.Loading -> {
                showLoading.value = true
            }

            is UIState.Error -> {
                showLoading.value = false
                val message = (addAllergiesUIState as UIState.Error).message
                // The snackbar runs in the composition's scope, not this effect's coroutine. If
                // the key changes, for example to Idle, the effect is cancelled, but the message
                // keeps showing.
                scope.launch {
                    // Any visible snackbar is dismissed first. Otherwise the new message would
                    // wait in the host's queue until the old one closed.
                    snackBarHostState.currentSnackbarData?.dismiss()
                    snackBarHostState.showSnackbar(
                        message = message
                    )
                }
            }

            is UIState.Success -> {
                // Success leaves the screen; the form is not reset here.
                navcontroller.navigateUp()
            }
        }
    }

    // This mirrors the add effect for the edit flow, with the same snackbar handling and key
    // behaviour.
    LaunchedEffect(key1 = editAllergiesUIState){
        when (editAllergiesUIState) {
            is UIState.Idle -> {
                showLoading.value = false
            }
            is UIState.Loading -> {
                showLoading.value = true
            }

            is UIState.Error -> {
                showLoading.value = false
                val message = (editAllergiesUIState as UIState.Error).message
                scope.launch {
                    snackBarHostState.currentSnackbarData?.dismiss()
                    snackBarHostState.showSnackbar(
                        message = message
                    )
                }
            }

            is UIState.Success -> {
                // The spinner is cleared before leaving, so it does not stay on if this screen is
                // shown again.
                showLoading.value=false
                navcontroller.navigateUp()
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {

        // The toolbar arrow opens the same confirmation sheet as the system back gesture. It is
        // not gated by backPressHandled, so repeated taps each navigate to the sheet.
        IconButton(onClick = {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            navcontroller.navigate(
                MsgBottomSheet(
                    image = R.drawable.ic_are_u_sure
                )
            )
        }, modifier = Modifier
            .padding(top = majorPadding())
            .padding(horizontal = 6.dp)) {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = null
            )
        }

        Text(
            text = title,
            modifier = Modifier
                .padding(horizontal = commonPadding())
                .padding(top = commonPadding()),
            color = darkPurple,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.h1.copy(fontSize = 24.sp)
        )

        // Brings Context into scope so that getString in the submit handler and the date picker
        // helper resolve against it.
        with(context) {

            // The inner white panel scrolls vertically, so the form stays reachable on short
            // screens.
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

                // The field writes straight into the agent state. Submit reads its text and
                // rejects it when blank.
                BoxTextFieldWithTile(
                    modifier = Modifier
                        .fillMaxWidth(),
                    tile = stringResource(R.string.agent),
                    isRequired = true,
                    state = agent,
                    imeAction = ImeAction.Next
                )

                // Tapping the date tile opens the picker. Its callback stores the chosen date
                // string in whenDidItStarted, and the tile then shows it.
                DateFieldWithTile(value = whenDidItStarted.value,
                    modifier=Modifier.clickable {
                        selectDateWithCustomMaxDate({
                            whenDidItStarted.value=it
                        })
                    },
                    title = stringResource(R.string.when_Did_It_Start),
                    isRequired = true,
                    image = null
                )



                Text(
                    text = stringResource(R.string.severity),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.h3.copy(
                        color = darkPurple,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Start
                    )
                )

                // Tapping a row rebuilds the whole list with only that index selected, which makes
                // the options single-choice. A new list is assigned rather than changed in place
                // so that the state change triggers recomposition.
                statuses.value.forEachIndexed { index, selectedStatus ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .border(
                                width = 1.5.dp,
                                color = if (selectedStatus.selected) lightPurple else borderPurple,
                                shape = RoundedCornerShape(16.dp)
                            )
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(bounded = true, color = darkPurple),
                                onClick = {
                                    statuses.value = statuses.value.mapIndexed { i, it ->
                                        it.copy(selected = index == i)
                                    }
                                }
                            )
                            .padding(commonPadding()),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(minorPadding())
                    ) {
                        Image(
                            painter = painterResource(
                                if (selectedStatus.selected) {
                                    R.drawable.ic_ellipse
                                } else {
                                    R.drawable.ic_ellipse_checked
                                }
                            ),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(horizontal = minorPadding())
                                .size(20.dp)
                        )

                        // A selected label is drawn at full opacity and the others at half.
                        Text(
                            text = selectedStatus.value,
                            style = MaterialTheme.typography.h3.copy(
                                color = darkPurple.copy(
                                    alpha = if (selectedStatus.selected) 1f else 0.5f
                                ),
                                fontSize = 16.sp
                            )
                        )
                    }
                }

                // The remarks box is 13% of the screen height. For example, an 800 dp tall screen
                // gives a 104 dp box, holding up to five lines.
                BoxTextFieldWithTile(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(LocalConfiguration.current.screenHeightDp.times(0.13f).dp),
                    tile = stringResource(R.string.remarks),
                    maxLines = 5,
                    isRequired = true,
                    state = description,
                    imeAction = ImeAction.Done
                )

                Spacer(
                    modifier = Modifier
                        .weight(1f)
                )

                // The button shows a progress indicator while either flow reports Loading.
                RoundedButtonWithProgress(
                    modifier = Modifier.fillMaxWidth(),
                    text = btnText,
                    bgColor = lightPurple,
                    paddings = Modifier.padding(minorPadding()),
                    showLoading = showLoading.value,
                    onClick = {
                        val status=statuses.value.find { it.selected }

                        if(agent.value.text.isNotBlank() && whenDidItStarted.value.isNotBlank() && status!=null && !status.value.isNullOrBlank()){
                            // In edit mode, editAllergies is called only when the stored allergy
                            // has a non-null id, which it receives as the last argument. With a
                            // null id, nothing happens and no toast is shown.
                            if(allergy.value!=null){
                                allergy.value?.id?.let {
                                   homeViewModel.editAllergies(
                                       memberId,
                                       isMember,
                                       agent.value.text,
                                       status.value,
                                       description.value.text,
                                       it
                                   )
                                }
                            }else{
                                // Add mode sends the same fields as edit mode, but without an id.
                                homeViewModel.addAllergies(
                                    memberId,
                                    isMember,
                                    agent.value.text,
                                    status.value,
                                    description.value.text
                                )
                            }

                        }else{
                            // Shown when the agent or the date is blank, when no severity is
                            // selected, or when the selected severity's label is blank.
                            Toast.makeText(context,getString(R.string.please_fill_in_all_required_fields),Toast.LENGTH_SHORT).show()
                        }
                    }
                )

            }
        }

    }

}
