/*
 * Compose screen that collects an HMO insurance entry (company, membership class, account number,
 * member name parts and an optional card image) and submits it through HomeViewModel. Starting
 * values come from homeViewModel.insuranceItem, captured once when the screen is first composed.
 * The company list is requested with getHmo and arrives on getHmoUIState, while the save result
 * arrives on addHMOInsuranceUIState; both streams write one shared loading flag that drives the
 * submit button's progress. On submit, a GetInsuranceResponse is built from the form and passed to
 * checkValidation, and addAndUpdateHmos runs only when that check passes. The system back gesture
 * and the back icon both open a confirmation sheet instead of leaving directly.
 */
package com.bralerix.patientapp.insurance

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.bralerix.patientapp.R
import com.bralerix.patientapp.RegExp
import com.bralerix.patientapp.model.GetInsuranceResponse
import com.bralerix.patientapp.model.HmoData
import com.bralerix.patientapp.model.InsuranceStatus
import com.bralerix.patientapp.state.BackPress
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.AutoCompleteDropDown
import com.bralerix.patientapp.ui.composeElements.buttons.DottedStrokeBorderButton
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.TextFieldWithTitle
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.MsgBottomSheet
import com.bralerix.patientapp.ui.navigation.SelectImageBottomSheet
import com.bralerix.patientapp.ui.navigation.ZoomableImage
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lavender
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Form to add or edit the user's HMO insurance details; navigates back once the insurance is saved.
 */

@Composable
fun AddEditHMO(homeViewModel: HomeViewModel) {
    //    Use to update value for existing insurance
    val insuranceItem = remember { mutableStateOf(homeViewModel.insuranceItem) }

    // Decide what title to show
    val header = if (insuranceItem.value?.isHmo() == true) stringResource(id = R.string.editHMO)
    else stringResource(id = R.string.hmo)

    // Both this label and the title pick the edit wording whenever the item held an HMO when this
    // screen was first composed. The remembered copy is not refreshed from the view model
    // afterwards.
    val btnLabel = if (insuranceItem.value?.isHmo() == true) stringResource(id = R.string.save)
    else stringResource(id = R.string.addHMO)

    val haptic = LocalHapticFeedback.current
    val navController = LocalNavController.current
    val context = LocalContext.current
    val scrollState = rememberScrollState()


    // Collected with an Idle start, so the list effect below first runs with Idle and only clears
    // the loading flag.
    val getHmoUIState by homeViewModel.getHmoUIState.collectAsStateWithLifecycle(initialValue = UIState.Idle)
    // Read as a value: the effect below handles the state it was started for, not a later one.
    val addHMOInsurance = homeViewModel.addHMOInsuranceUIState.collectAsStateWithLifecycle(initialValue = UIState.Idle).value


    // Written by both the company-list effect and the save effect, so whichever state arrives last
    // decides the spinner; for example, a list Success that lands after a save Loading turns the
    // spinner off.
    val isLoading = remember { mutableStateOf(false) }
    // A snapshot state list, so replacing its contents recomposes the dropdown and flips the
    // isEmpty key of the fetch effect below.
    val hmoList = remember { mutableStateListOf<HmoData>() }
    val selectedHmo = remember { mutableStateOf<HmoData?>(null) }
    val statusList = remember { mutableStateOf(InsuranceStatus.insuranceStatusList()) }
    // Matches the stored hmoClass against the status values; when adding, or when nothing matches,
    // this is null and no row starts out highlighted.
    val selectedStatus = remember { mutableStateOf(statusList.value.firstOrNull() { it.value == insuranceItem.value?.hmoClass }) }


    val snackHostState = LocalSnackBarHostState.current
    val coroutineScope = rememberCoroutineScope()


    // Initialize states with the values from insuranceItem if available, otherwise set to empty string
    val accountNumber = remember { mutableStateOf(TextFieldValue(insuranceItem.value?.hmoAccountNo ?: "")) }
    // Each field reads from the remembered copy only at first composition; later changes to the
    // view model's item do not reach these fields.
    val memberName = remember { mutableStateOf(TextFieldValue(insuranceItem.value?.hmofname ?: "")) }
    val mName = remember { mutableStateOf(TextFieldValue(insuranceItem.value?.hmomname ?: "")) }
    val lName = remember { mutableStateOf(TextFieldValue(insuranceItem.value?.hmolname ?: "")) }
    val suffixName = remember { mutableStateOf(TextFieldValue(insuranceItem.value?.hmosuffix ?: "")) }

    // Keyed on emptiness rather than on Unit, so it fires at first composition (empty is true) and
    // again when a Success fills the list (empty is false), which is why the company list loads
    // twice.
    LaunchedEffect(hmoList.isEmpty()) {
        homeViewModel.getHmo()
    }

    // A new state cancels the running block, so a snackbar shown here with a direct suspend call
    // is dropped if another list state arrives while it is still on screen.
    LaunchedEffect(getHmoUIState) {
        when (val state = getHmoUIState) {
            is UIState.Loading -> {
                isLoading.value = true
            }
            is UIState.Error -> {
                isLoading.value = false
                snackHostState.showSnackbar(state.message)
            }

            is UIState.Success -> {
                isLoading.value = false
                // The list is cleared before adding so the second load replaces entries instead of
                // duplicating them.
                hmoList.clear()
                hmoList.addAll(state.data)
                // The selected company is resolved only after the list arrives, by matching the
                // company already picked, else the stored hmoID (none when adding), so the list's
                // second load keeps a pick made after the first.
                selectedHmo.value = hmoList.firstOrNull { it.hmoID == (selectedHmo.value?.hmoID ?: insuranceItem.value?.hmoID) }
            }

            is UIState.Idle -> isLoading.value = false
        }
    }

    // Unlike the list effect, the snackbar is launched in the screen's own scope, so it keeps
    // showing even if a later save state restarts this effect.
    LaunchedEffect(addHMOInsurance) {
        when (val state = addHMOInsurance) {
            is UIState.Loading -> {
                isLoading.value = true
            }
            is UIState.Error -> {
                isLoading.value = false
                coroutineScope.launch {
                    snackHostState.showSnackbar(state.message)
                }
            }

            is UIState.Success -> {
                isLoading.value = false
                // A Success carrying false only stops the spinner; the user stays on the form with
                // no message.
                if (state.data) {
                    navController.navigateUp()
                }
            }

            is UIState.Idle -> isLoading.value = false
        }
    }

    // Idle lets the back handler intercept; InitialTouch disables it until the timed reset below.
    var backPress by remember {
        mutableStateOf<BackPress>(BackPress.Idle)
    }

    // Restarted on every change of backPress; after the 2000 ms wait it returns to Idle, which
    // re-enables the handler.
    LaunchedEffect(key1 = backPress) {
        if (backPress== BackPress.InitialTouch) {
            delay(2000)
            backPress = BackPress.Idle
        }
    }

    // The first back press opens the confirmation sheet and disables this handler, so another back
    // press within the next 2000 ms falls through to the next back handler instead of reopening
    // the sheet.
    BackHandler(enabled = backPress == BackPress.Idle) {
        backPress = BackPress.InitialTouch
        navController.navigate(
            MsgBottomSheet(
                image = R.drawable.ic_are_u_sure
            )
        )
    }


    Column(modifier = Modifier
        .fillMaxSize()
        .background(AliceBlue), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // Opens the same confirmation sheet as the back gesture, but does not touch backPress, so
        // repeated taps are not throttled.
        IconButton(modifier = Modifier
            .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
            .padding(horizontal = minorPadding(), vertical = 0.dp), onClick = {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            navController.navigate(
                MsgBottomSheet(
                    image = R.drawable.ic_are_u_sure
                )
            )
        }) {
            Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
        }

        Text(text = header,
            modifier = Modifier
                .fillMaxWidth()
                .padding(commonPadding()),
            style = MaterialTheme.typography.h1.copy(
                fontSize = 24.sp,
                color = darkPurple
            ))

        // Weight 1f gives the scrolling form all leftover height, keeping the header above and the
        // submit button below it fixed on screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(scrollState)
                .background(white)
                .padding(commonPadding()),
            verticalArrangement = Arrangement.spacedBy(minorPadding()),
            horizontalAlignment = Alignment.Start
        ) {
            // Shows the selected company's name, or an empty string until the list has loaded and
            // a match is resolved.
            AutoCompleteDropDown(
                listTitle = hmoList,
                selectedValue = selectedHmo.value?.hmoName ?: "",
                displayString = { it.hmoName ?: "" },
                hint = stringResource(id = R.string.insuranceCompany),
                enabled = true
            ) {
                // A manual pick is kept through the second list load, because the Success branch
                // matches the current selection's hmoID first.
                selectedHmo.value = it
            }

            Text(
                text = stringResource(id = R.string.memberShip),
                style = MaterialTheme.typography.h3.copy(
                    fontSize = 14.sp,
                    color = darkPurple,
                    textAlign = TextAlign.Start
                ),
                modifier = Modifier.fillMaxWidth()
            )

            // Each membership class is drawn as a bordered, clickable row; equality with
            // selectedStatus decides both the border colour and the text opacity.
            statusList.value.forEach {
                val selected = selectedStatus.value == it
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(shape = RoundedCornerShape(16.dp))
                        .border(
                            1.5.dp,
                            if (selected) lightPurple else borderPurple,
                            RoundedCornerShape(16.dp)
                        )
                        .clickable(
                            interactionSource = remember {
                                MutableInteractionSource()
                            },
                            indication = ripple(
                                color = darkPurple
                            )
                        ) {
                            // Only one status is held, so tapping a row replaces any earlier
                            // choice; there is no way to clear it once set.
                            selectedStatus.value = it
                        }
                        .padding(commonPadding()),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(minorPadding())
                ) {
                    Image(
                        painter = painterResource(id = if (selected) R.drawable.ic_ellipse else R.drawable.ic_ellipse_checked),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = minorPadding(), vertical = 0.dp)
                            .size(20.dp)
                    )

                    // Unselected labels are drawn at half opacity; a status with a null value
                    // shows an empty label.
                    Text(
                        text = it.value ?: "", style =
                        MaterialTheme.typography.h3.copy(
                            fontSize = 16.sp,
                            color = darkPurple.copy(alpha = if (selected) 1f else 0.5f)
                        )
                    )
                }
            }

            // The account number field asks for a numeric keyboard, but the text is sent as typed
            // and is only checked by checkValidation.
            TextFieldWithTitle(
                modifier = Modifier,
                enableField = true,
                inputValue = accountNumber,
                imeAction = ImeAction.Next,
                keyboardType = KeyboardType.Number,
                label = stringResource(id = R.string.accountNumber),
            )
            TextFieldWithTitle(
                enableField = true,
                inputValue = memberName,
                imeAction = ImeAction.Next,
                label = stringResource(id = com.bralerix.patientapp.R.string.first_name),
            )

            TextFieldWithTitle(
                enableField = true,
                inputValue = mName,
                imeAction = ImeAction.Next,
                label = stringResource(id = com.bralerix.patientapp.R.string.middle_name),
            )

            TextFieldWithTitle(
                enableField = true,
                inputValue = lName,
                imeAction = ImeAction.Next,
                label = stringResource(id = com.bralerix.patientapp.R.string.last_name),
            )

            // Suffix is the last field, hence ImeAction.Done, and checkValidation does not require
            // it.
            TextFieldWithTitle(
                inputValue = suffixName,
                imeAction = ImeAction.Done,
                label = stringResource(id = com.bralerix.patientapp.R.string.suffix),
            )

            // Read straight from the view model's item, not from the remembered copy, so this row
            // and the submitted request both use whatever card the view model holds when this
            // recomposes.
            val hmoImage = homeViewModel.insuranceItem?.hmoImageRequest



            // When no card image is attached the whole row is skipped and only the upload button
            // shows.
            hmoImage?.let {
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = commonPadding())
                    .border(
                        BorderStroke(1.dp, lightPurple),
                        RoundedCornerShape(16.dp)
                    )
                    .height(IntrinsicSize.Min)
                    .clip(RoundedCornerShape(16.dp))
                    .clickable(
                        interactionSource = remember {
                            MutableInteractionSource()
                        },
                        indication = ripple(
                            color = borderPurple
                        )
                    ) {
                        // Tapping the row opens the image viewer with the card's path and a false
                        // flag.
                        navController.navigate(
                            ZoomableImage(
                                it.path,
                                false
                            )
                        )
                    }, verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start) {

                        Image(
                            painter = painterResource(R.drawable.ic_file),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(8.dp)
                        )

                        Text(
                            text = it.name,
                            modifier = Modifier
                                .padding(vertical = 4.dp)
                                .weight(1f),
                            style = MaterialTheme.typography.h4.copy(
                                fontSize = 14.sp,
                                color = lightPurple,
                                textAlign = TextAlign.Start
                            )
                        )
                    }

                    // The inner clickable takes the tap on the cross, so removing the card does
                    // not also open the image viewer.
                    Box(
                        modifier =
                        Modifier
                            .clip(CircleShape)
                            .clickable(
                                interactionSource = remember {
                                    MutableInteractionSource()
                                },
                                indication = ripple(
                                    color = lightPurple
                                )
                            ) {
                                // Passes null to addHmoCard; this screen does not change any state
                                // of its own here.
                                homeViewModel.addHmoCard(null)
                            }
                            .padding(16.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_cross),
                            contentDescription = null, tint = lightPurple
                        )
                    }
                }
            }


            DottedStrokeBorderButton(
                modifier = Modifier
                    .fillMaxWidth(),
                label = stringResource(id = R.string.uploadHMOCard),
                color = lavender,
                padding = Modifier.padding(vertical = commonPadding())
            ) {
                // Only opens the image picker sheet; the chosen card reaches this form through
                // homeViewModel.insuranceItem.
                navController.navigate(SelectImageBottomSheet())
            }
        }

        // The same button serves add and edit; its label comes from btnLabel and its spinner from
        // the shared isLoading flag.
        RoundedButtonWithProgress(
            progress = isLoading.value,
            modifier = Modifier
                .fillMaxWidth()
                .background(white)
                .padding(commonPadding()),
            color = lightPurple,
            text = btnLabel,
            innerPadding = Modifier.padding(minorPadding()),
        ) {
            // Build the request from the current form values
            val insuranceResponse = GetInsuranceResponse(
                patientID = insuranceItem.value?.patientID,
                hmoAccountNo = accountNumber.value.text,
                hmoClass = selectedStatus.value?.value ?: "",
                hmoID = selectedHmo.value?.hmoID ?: "",
                hmoName = selectedHmo.value?.hmoName,
                hmofname = memberName.value.text,
                hmolname = lName.value.text,
                hmomname = mName.value.text,
                hmosuffix = suffixName.value.text,
                hmoImageRequest = homeViewModel.insuranceItem?.hmoImageRequest
            )

            // Validation returns a pair whose first value is true only when every checked field
            // passes; in that case msg is the fixed success text and is not shown.
            val (isError, msg) = checkValidation(context, insuranceResponse)
            // True here means the form passed, so the save request is sent; the result then comes
            // back through addHMOInsuranceUIState.
            if (isError) {
                homeViewModel.addAndUpdateHmos(insuranceResponse)
            } else {
                coroutineScope.launch {
                    snackHostState.showSnackbar(msg)
                }
            }

        }
    }
}

/**
 * Checks the built request field by field and returns a pair; the Boolean is true only when no
 * check fires, and the String is the message for the first field that failed.
 */
private fun checkValidation(
    context: Context,
    insuranceItem: GetInsuranceResponse
): Pair<Boolean, String> {

    // Checks run in this fixed order and stop at the first hit: company, first name, middle name,
    // last name, then account number. For example, a form with a company picked but every text
    // field blank reports the first-name message, even though the account number sits above it on
    // screen. hmoClass and hmosuffix are never checked, so a submit with no status selected sends
    // hmoClass as an empty string.
    val isError = when {
        RegExp.chkEmpty(insuranceItem.hmoID) -> {
            Pair(false, context.getString(R.string.please_select_your_insurance_company))
        }

        RegExp.chkEmpty(insuranceItem.hmofname) -> {
            Pair(false, context.getString(R.string.first_name_required))
        }

        RegExp.chkEmpty(insuranceItem.hmomname) -> {
            Pair(false, context.getString(R.string.middle_name_required))
        }

        RegExp.chkEmpty(insuranceItem.hmolname) -> {
            Pair(false, context.getString(R.string.last_name_required))
        }

        RegExp.chkEmpty(insuranceItem.hmoAccountNo) -> {
            Pair(false, context.getString(R.string.account_number_required))
        }

        else -> Pair(true, "All Valid")

    }

    return isError
}
