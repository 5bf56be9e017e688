/*
 * Shows an account screen where the user edits a mobile number and an email, verifies a new number
 * with a one-time code and saves it. The view model's user record fills the fields and the
 * verified-number list. Effects turn the send-code and update-number flows into local loading
 * flags, snackbars and navigation. A number counts as verified only while its exact text is in the
 * view model's list. The Update button calls the view model only when the typed number is verified
 * and differs from the saved one.
 */
package com.bralerix.patientapp.profile

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.BoxTextFieldWithTile
import com.bralerix.patientapp.ui.composeElements.commonUtils.TextFieldWithTitle
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.VerifyMobileDialog
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.state.UIState
import kotlinx.coroutines.launch

@Composable
fun UserAccount(authViewModel: AuthViewModel) {

    val navController = LocalNavController.current
    val snackbarHostState = LocalSnackBarHostState.current
    val coroutineScope = rememberCoroutineScope()

    // The flow is collected with lifecycle awareness, so collection pauses while the screen is not
    // at least started.
    val userState = authViewModel.userUIState.collectAsStateWithLifecycle()
    // The effect below changes this list in place. Every recomposition reads it to choose between
    // the Verify button and the verified icon.
    val verifiedNumbers = authViewModel.listOfVerifiedNumbers
    // verifyLoading follows the send-code flow and updateLoading follows the update-number flow.
    // The effects below set each flag.
    val verifyLoading = remember { mutableStateOf(false) }
    val updateLoading = remember { mutableStateOf(false) }
    // Both flows start from Idle, so the first frame shows no spinner before a real value arrives.
    val sendOtpState = authViewModel.sendOtpState.collectAsStateWithLifecycle(initialValue = UIState.Idle)
    // Holds the number carried by the most recent successful send-code result.
    val verifiedNo = remember { mutableStateOf("") }
    val updateMobileNumberState = authViewModel.updateMobileNumberState.collectAsStateWithLifecycle(initialValue = UIState.Idle)
    val context = LocalContext.current

    // remember has no key here, so the user record is read only on first composition. If userData
    // is null at that point, the field starts empty and later user updates do not refill it.
    val emailState = remember { mutableStateOf(TextFieldValue(userState.value.userData?.email ?: "")) }
    val mobileNo = remember { mutableStateOf(TextFieldValue(userState.value.userData?.mobileNumber ?: "")) }
    // The number saved on the account counts as already verified
    LaunchedEffect(key1 = userState.value) {
        // Clearing first drops a previously saved number after an update. It also removes any
        // number added to the list since the last user-state change.
        verifiedNumbers.clear()
        userState.value.userData?.mobileNumber?.let {
            verifiedNumbers.add(it)
        }
    }

    // The effect restarts on each new state value. A change in state cancels a snackbar that is
    // still showing, because showSnackbar suspends until it is dismissed.
    LaunchedEffect(key1 = sendOtpState.value) {
        when(val res = sendOtpState.value) {
            UIState.Idle -> verifyLoading.value = false
            UIState.Loading -> verifyLoading.value = true
            is UIState.Error -> {
                verifyLoading.value = false
                snackbarHostState.showSnackbar(res.message)
            }
            is UIState.Success -> {
                verifyLoading.value = false
                // On success the data is the number the code was sent to. It is passed as the
                // argument of the VerifyMobileDialog route.
                verifiedNo.value = res.data
                navController.navigate(VerifyMobileDialog(res.data))
            }
        }
    }
    // This effect handles the update flow the same way. On success it leaves the screen instead of
    // opening the dialog.
    LaunchedEffect(key1 = updateMobileNumberState.value) {
        when(val res = updateMobileNumberState.value) {
            UIState.Idle -> {
                updateLoading.value = false
            }
            UIState.Loading -> {
                updateLoading.value = true
            }
            is UIState.Error -> {
                updateLoading.value = false
                snackbarHostState.showSnackbar(res.message)
            }
            is UIState.Success -> {
                updateLoading.value = false
                // Returns to the previous screen once the number is saved.
                navController.navigateUp()
            }
        }
    }
    Column (
        modifier = Modifier
            .background(Color.White),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The back action navigates up even while a request is still loading.
        BackButtonToolbar(
            title = R.string.user_account,
            onBackClicked = {
                navController.navigateUp()
            }
        )
        Column(
            modifier = Modifier
                .background(white)
                .fillMaxWidth()
                .padding(commonPadding()),
            verticalArrangement = Arrangement.spacedBy(
                minorPadding()
            ),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The field caps input at 12 characters. Its text decides below whether Verify or
                // the verified icon is shown.
                BoxTextFieldWithTile(
                    modifier = Modifier.fillMaxWidth(),
                    title = stringResource(R.string.your_mobile_number),
                    textModifier = Modifier
                        .weight(1f)
                        .animateContentSize(
                            animationSpec = tween(
                            durationMillis = 500,
                            delayMillis = 0,
                            easing = LinearOutSlowInEasing
                        )
                        ),
                    value = mobileNo,
                    keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Next,
                    readOnly = false,
                    maxLength = 12
                )
                Box (
                    modifier = Modifier.padding(
                        start = minorPadding(),
                        top = commonPadding()
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    // Verify appears only for text of at least 10 characters that is not already
                    // verified. For example, "98765" shows nothing, while an unverified 10-digit
                    // number shows the button. The spinner replaces the button while the code is
                    // being sent.
                    if(mobileNo.value.text.length >= 10 && !verifiedNumbers.contains(mobileNo.value.text)) {
                        if (verifyLoading.value) {
                            ProgressComposable(Modifier)
                        } else {
                            // isLoading stays false because the spinner branch above covers
                            // loading. The click resets the OTP state and then sends the trimmed
                            // text.
                            RoundedButtonWithProgress(
                                modifier = Modifier,
                                value = stringResource(R.string.verify),
                                buttonColor = lightPurple,
                                isLoading = false,
                                onClick = {
                                    authViewModel.resetOtpState()
                                    authViewModel.sendOtpToPhoneNumber(mobileNo.value.text.trim())
                                },
                                innerPadding = Modifier.padding(minorPadding()),
                            )
                        }
                    }
                    // The match is exact. A saved "9876543210" shows the icon, but changing one
                    // digit hides the icon and brings back Verify.
                    if(verifiedNumbers.contains(mobileNo.value.text)) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_verified_icon),
                            contentDescription = "verified",
                            modifier = Modifier.size(24.dp)
                        )
                    }
                }
            }
            TextFieldWithTitle(
                title = stringResource(id = R.string.email),
                readOnly = false,
                textFiledState = emailState,
                imeAction = ImeAction.Done
            )
            // Computed during composition and captured by the Update click handler, so each
            // recomposition gives the handler the current result.
            val isValid = verifiedNumbers.contains(mobileNo.value.text)
            // lightPurple marks the single case where Update calls the view model: the number is
            // verified and differs from the saved one. Every other case uses borderPurple.
            val color = if (isValid) {
                if (mobileNo.value.text != userState.value.userData?.mobileNumber) {
                    lightPurple
                } else {
                    borderPurple
                }
            } else {
                borderPurple
            }
            // The button's spinner follows updateLoading. Navigation happens only through the
            // update effect on success.
            RoundedButtonWithProgress(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = commonPadding()),
                value = stringResource(R.string.update_Account),
                buttonColor = color,
                isLoading = updateLoading.value,
                onClick = {
                    if (isValid) {
                        // The typed number is compared with the number currently in the user
                        // record. A verified number equal to it only produces a snackbar.
                        if (mobileNo.value.text != userState.value.userData?.mobileNumber) {
                            authViewModel.updatePhoneNumber(mobileNo.value.text)
                        } else {
                            // onClick is not a suspend function, so the snackbar runs in the scope
                            // remembered with this composable.
                            coroutineScope.launch {
                                snackbarHostState.showSnackbar(
                                    message = context.getString(R.string.mobile_number_already_updated)
                                )
                            }
                        }
                    } else {
                        // Unverified text, including text shorter than 10 characters, only shows a
                        // prompt to verify. Nothing is sent to the view model.
                        coroutineScope.launch {
                            snackbarHostState.showSnackbar(
                                message = context.getString(R.string.please_verify_your_mobile_number)
                            )
                        }
                    }
                },
                innerPadding = Modifier.padding(minorPadding()),
            )
        }
    }
}
