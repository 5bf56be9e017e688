/*
 * Shows a form for adding or editing a PhilHealth membership, seeded once from
 * homeViewModel.insuranceItem. Each field lives in remembered Compose state; the bottom button
 * assembles them into a GetInsuranceResponse, checks it with checkValidation, and either hands it
 * to addAndUpdatePhilInsurances or shows the first failing message in a snackbar. The result of
 * the request returns through addPhilInsuranceUIState, which a LaunchedEffect maps to the button
 * spinner, an error snackbar, or leaving the screen on success. System back and the top arrow both
 * open a confirmation sheet. An attached card image is listed with zoom and remove actions, and a
 * dashed button opens the image picker sheet.
 */
package com.bralerix.patientapp.insurance

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.RegExp
import com.bralerix.patientapp.model.GetInsuranceResponse
import com.bralerix.patientapp.model.InsuranceStatus
import com.bralerix.patientapp.state.BackPress
import com.bralerix.patientapp.state.UIState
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

@Composable
fun AddPhilHealth(homeViewModel: HomeViewModel) {
    // The item is captured once, on first composition. Title, button text, the seeded field values
    // and patientID on save all read this snapshot, so a later change to
    // homeViewModel.insuranceItem does not reach them while the screen stays composed.
    val modelItem = remember {
        mutableStateOf(homeViewModel.insuranceItem)
    }
    val haptic = LocalHapticFeedback.current
    val navController = LocalNavController.current
    val scrollState = rememberScrollState()
    val isLoading = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    // An item holding a PhilHealth account means an existing record is being edited, so the edit
    // title is used. Otherwise it is a new PhilHealth entry.
    val title = modelItem.value?.takeIf { it.isPHIC() }?.let {
        stringResource(id = R.string.editPhilHealth)
    } ?: stringResource(id = R.string.philHealth)

    // Follows the same rule as the title. A PhilHealth item gives the save label, anything else
    // the add label, including a null item or one that fails isPHIC.
    val buttonText = modelItem.value?.takeIf { it.isPHIC() }?.let {
        stringResource(id = R.string.save)
    } ?: stringResource(id = R.string.addPhilHealth)

    // Idle is used until the flow emits its first value, so the spinner starts off hidden.
    // Read as a value: the effect below handles the state it was started for, not a later one.
    val addPhilUIState = homeViewModel.addPhilInsuranceUIState.collectAsStateWithLifecycle(initialValue = UIState.Idle).value
    val snackState = LocalSnackBarHostState.current
    // The status list is built once and kept, so the row order stays fixed across recompositions.
    // The remembered interaction sources inside the loop below depend on that order.
    val philStatusList = remember { mutableStateOf(InsuranceStatus.insuranceStatusList()) }
    // Each field starts from the matching value on the captured item. orEmpty turns a null value,
    // or a missing item, into empty text, so the user always starts from an editable value.
    val firstName = remember {
        mutableStateOf(TextFieldValue(modelItem.value?.phicfname.orEmpty()))
    }
    val middleName = remember {
        mutableStateOf(TextFieldValue(modelItem.value?.phicmname.orEmpty()))
    }
    val lastName = remember {
        mutableStateOf(TextFieldValue(modelItem.value?.phiclname.orEmpty()))
    }
    val accountNo = remember {
        mutableStateOf(TextFieldValue(modelItem.value?.phicAccountNo.orEmpty()))
    }
    val suffix = remember {
        mutableStateOf(TextFieldValue(modelItem.value?.phicsuffix.orEmpty()))
    }
    // The membership is preselected by matching the stored phicClass against each status value. If
    // nothing matches, or there is no item, nothing is selected and validation rejects the empty
    // class.
    val memberShip = remember {
        mutableStateOf(
            philStatusList.value.firstOrNull {
                it.value == modelItem.value?.phicClass
            }
        )
    }
    val context = LocalContext.current

    val navBackPress = remember {
        mutableStateOf<BackPress>(BackPress.Idle)
    }

    // Return to the idle back-press state two seconds after the first touch
    LaunchedEffect(key1 = navBackPress.value) {
        // Only InitialTouch starts the timer. When the key changes back to Idle, the effect
        // restarts and does nothing.
        if (navBackPress.value == BackPress.InitialTouch) {
            delay(2000)
            navBackPress.value = BackPress.Idle
        }
    }

    // The handler is enabled only while Idle. After the first back press it is off for the two
    // seconds set above, so a second press in that window falls through to the next back handler
    // instead of opening the sheet again.
    BackHandler(
        enabled = navBackPress.value == BackPress.Idle,
        onBack = {
            navBackPress.value = BackPress.InitialTouch
            navController.navigate(
                MsgBottomSheet(
                    image = R.drawable.ic_are_u_sure
                )
            )
        })

    // Keyed on the collected value, the effect restarts whenever the request state changes. The
    // state it was started for is handled here, while the spinner flag drives
    // RoundedButtonWithProgress.
    LaunchedEffect(key1 = addPhilUIState) {
        when (val philInsuranceUIState = addPhilUIState) {
            is UIState.Idle -> {
                isLoading.value = false
            }

            is UIState.Loading -> {
                isLoading.value = true
            }

            is UIState.Error -> {
                isLoading.value = false
                // showSnackbar suspends until the message is dismissed or times out. If the state
                // changes meanwhile, the effect is cancelled and the new state is handled.
                snackState.showSnackbar(philInsuranceUIState.message)
            }

            is UIState.Success -> {
                isLoading.value = false
                // Success leaves this screen by popping the back stack once.
                navController.navigateUp()
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue)
    ) {
        // Unlike the system back path, this arrow opens the confirmation sheet without touching
        // navBackPress. Repeated taps are therefore not held back by the two-second guard.
        IconButton(
            modifier = Modifier
                .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                .padding(horizontal = minorPadding()),
            onClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                navController.navigate(
                    MsgBottomSheet(
                        image = R.drawable.ic_are_u_sure
                    )
                )
            }) {
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_left),
                tint = darkPurple,
                contentDescription = null
            )
        }
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(commonPadding()),
            text = title,
            style = MaterialTheme.typography.h1.copy(
                color = darkPurple,
                fontSize = 24.sp
            )
        )
        // weight(1f) gives the scrolling form all height left over after the header. This keeps
        // the save button pinned at the bottom of the outer column rather than scrolling with the
        // fields.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(scrollState)
                .background(white)
                .padding(commonPadding()),
            verticalArrangement = Arrangement.spacedBy(minorPadding()),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(id = R.string.memberShip),
                style = MaterialTheme.typography.h3.copy(
                    color = darkPurple,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Start
                )
            )
            philStatusList.value.forEach { status ->
                val selected = memberShip.value == status
                val rippleIndication = ripple(color = darkPurple)
                // Inside the loop, remember is tied to each row's position, so every status row
                // keeps its own interaction source across recompositions.
                val interactionSource = remember { MutableInteractionSource() }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .border(
                            width = 1.5.dp,
                            color = if (selected) lightPurple else borderPurple,
                            shape = RoundedCornerShape(16.dp)
                        )
                        .clickable(
                            interactionSource = interactionSource,
                            indication = rippleIndication,
                            onClick = {
                                memberShip.value = status
                            }
                        )
                        .padding(commonPadding()),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(minorPadding())
                ) {
                    Image(
                        painter = painterResource(
                            id = if (selected)
                                R.drawable.ic_ellipse
                            else
                                R.drawable.ic_ellipse_checked
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = minorPadding())
                            .size(20.dp)
                    )
                    Text(
                        text = status.value ?: "",
                        style = MaterialTheme.typography.h3.copy(
                            color = darkPurple.copy(alpha = if (selected) 1f else 0.5f),
                            fontSize = 16.sp
                        )
                    )
                }
            }
            TextFieldWithTitle(
                modifier = Modifier,
                title = stringResource(id = R.string.accountNumber),
                required = true,
                text = accountNo,
                imeAction = ImeAction.Next,
                keyboardType = KeyboardType.Number
            )
            TextFieldWithTitle(
                title = stringResource(id = R.string.first_name),
                required = true,
                text = firstName,
                imeAction = ImeAction.Next
            )
            TextFieldWithTitle(
                title = stringResource(id = R.string.middle_name),
                required = true,
                text = middleName,
                imeAction = ImeAction.Next
            )
            TextFieldWithTitle(
                title = stringResource(id = R.string.last_name),
                required = true,
                text = lastName,
                imeAction = ImeAction.Next
            )
            // Suffix is the only field not marked required, and checkValidation does not check it,
            // so an empty suffix is saved as empty text.
            TextFieldWithTitle(
                title = stringResource(id = R.string.suffix),
                text = suffix,
                imeAction = ImeAction.Done
            )
            // This block reads the image from the view model on every composition, not from the
            // captured modelItem. The row appears only while insuranceItem carries a non-null
            // philImageRequest.
            homeViewModel.insuranceItem?.philImageRequest?.let { philImg ->
                val rippleIndication = ripple(color = borderPurple)
                val interactionSource = remember { MutableInteractionSource() }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = commonPadding())
                        .border(
                            border = BorderStroke(1.dp, lightPurple),
                            shape = RoundedCornerShape(16.dp)
                        )
                        .height(IntrinsicSize.Min)
                        .clip(shape = RoundedCornerShape(16.dp))
                        .clickable(
                            interactionSource = interactionSource,
                            indication = rippleIndication,
                            onClick = {
                                navController.navigate(
                                    ZoomableImage(
                                        imageUrl = philImg.path,
                                        isDownload = false
                                    )
                                )
                            }
                        ),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_file),
                            contentDescription = null,
                            modifier = Modifier.padding(8.dp)
                        )
                        Text(
                            text = philImg.name,
                            modifier = Modifier
                                .padding(horizontal = 0.dp, vertical = 4.dp)
                                .weight(1f),
                            style = MaterialTheme.typography.h4.copy(
                                color = lightPurple,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Start
                            )
                        )
                    }
                    // The cross sits in its own clickable Box. Taps on it are consumed there and
                    // do not also open the zoom view from the outer row.
                    val indication = ripple(color = lightPurple)
                    val source = remember { MutableInteractionSource() }
                    Box(
                        modifier = Modifier
                            .clip(shape = CircleShape)
                            .clickable(
                                interactionSource = source,
                                indication = indication,
                                onClick = {
                                    homeViewModel.addPhilHealthCard(null)
                                }
                            )
                            .padding(16.dp)
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_cross),
                            contentDescription = null,
                            tint = lightPurple
                        )
                    }
                }
            }
            DottedStrokeBorderButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(id = R.string.uploadHMOCard),
                color = lavender,
                textPadding = Modifier.padding(vertical = commonPadding())
            ) {
                navController.navigate(
                    SelectImageBottomSheet()
                )
            }
        }
        RoundedButtonWithProgress(
            modifier = Modifier
                .fillMaxWidth()
                .background(white)
                .padding(commonPadding()),
            text = buttonText,
            color = lightPurple,
            isLoading = isLoading.value,
            progressModifier = Modifier.padding(minorPadding())
        ) {
            // Values are read at click time. With no status chosen, phicClass becomes an empty
            // string, which the first validation check rejects. patientID comes from the captured
            // item, so a new entry with no item sends a null patientID.
            val philHealth = GetInsuranceResponse(
                patientID = modelItem.value?.patientID,
                phicClass = memberShip.value?.value.orEmpty(),
                phicAccountNo = accountNo.value.text,
                phicfname = firstName.value.text,
                phicmname = middleName.value.text,
                phiclname = lastName.value.text,
                phicsuffix = suffix.value.text,
                philImageRequest = homeViewModel.insuranceItem?.philImageRequest
            )
            // Only the first failing check's message comes back. Its Boolean decides between
            // sending the request and showing that message.
            val validationMsg = context.checkValidation(philHealth)
            if (validationMsg.first) {
                // Nothing changes locally here. The spinner and navigation follow from the states
                // this call emits into addPhilInsuranceUIState.
                homeViewModel.addAndUpdatePhilInsurances(philHealth)
            } else {
                coroutineScope.launch {
                    // Dismissing the current snackbar first lets the new message show at once
                    // instead of queuing behind an earlier one when the user taps save repeatedly.
                    snackState.currentSnackbarData?.dismiss()
                    snackState.showSnackbar(validationMsg.second)
                }
            }
        }
    }
}

/**
 * Returns a pair of (passed, message), checking fields in a fixed order and stopping at the first
 * one RegExp.chkEmpty flags. The order differs from the on-screen order, so an empty account
 * number is reported only after all three names pass.
 */
private fun Context.checkValidation(insuranceItem: GetInsuranceResponse): Pair<Boolean, String> {
    return when {
        // Example: a status is chosen, the first name is filled, and the middle name is empty.
        // This check passes, the first-name check passes, and the result is (false,
        // middle_name_required); the last name and account number are not looked at.
        RegExp.chkEmpty(insuranceItem.phicClass) -> Pair(
            false,
            getString(R.string.please_select_your_insurance_company)
        )

        RegExp.chkEmpty(insuranceItem.phicfname) -> Pair(
            false,
            getString(R.string.first_name_required)
        )

        RegExp.chkEmpty(insuranceItem.phicmname) -> Pair(
            false,
            getString(R.string.middle_name_required)
        )

        RegExp.chkEmpty(insuranceItem.phiclname) -> Pair(
            false,
            getString(R.string.last_name_required)
        )

        RegExp.chkEmpty(insuranceItem.phicAccountNo) -> Pair(
            false,
            getString(R.string.account_number_required)
        )

        else -> Pair(true, "All Valid")
    }
}
