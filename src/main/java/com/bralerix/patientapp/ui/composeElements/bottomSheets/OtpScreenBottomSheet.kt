/*
 * Shows a bottom sheet where the user enters a six-digit code sent to a phone number, asks the
 * view model to check it, and then switches to a success panel. The view model's validation state
 * flow drives three pieces of local state: a loading flag, an error snackbar, and the verified
 * flag that chooses which panel is shown. A countdown keyed on isTimerRunning controls the resend
 * button. Resending resets the counter to 60 and sets the flag back to true, which restarts the
 * countdown. Continue navigates up and records the number as verified on the view model.
 */
package com.bralerix.patientapp.ui.composeElements.bottomSheets

import android.os.CountDownTimer
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.bralerix.patientapp.R
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.composeElements.OtpTextField
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.CustomSnackBar
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.showToast
import com.bralerix.patientapp.viewmodel.AuthViewModel
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

/**
 * Handles the whole flow for one mobileNumber. The same string is shown in the prompt, trimmed for
 * the validate and resend calls, and passed untrimmed to setVerifiedNumber.
 */
@Composable
fun OtpScreenBottomSheet(authViewModel: AuthViewModel,
                         mobileNumber: String
) {

    val context = LocalContext.current
    val snackState = remember {
        SnackbarHostState()
    }
    // Holds the typed code. The verify button treats any length above five as complete, so with
    // otpCount 6 only a full code sends a request.
    val otpValue = remember {
        mutableStateOf("")
    }

    val coroutineScope = rememberCoroutineScope()
    val navController = LocalNavController.current
    val haptic = LocalHapticFeedback.current
    // Chooses the panel: false shows the entry column and true shows the success column. Only a
    // Success state sets it to true, and nothing here sets it back.
    val isOtpVerified = remember {
        mutableStateOf(false)
    }

    // Mirrors the Loading state into the verify button's spinner. It is also passed to the
    // Continue button, and by the time that button appears the Success branch has already set it
    // to false.
    val verifyLoading = remember {
        mutableStateOf(false)
    }


    // Seconds left before a resend is allowed, starting at 60. It sets the length of each new
    // timer and is shown in the resend label.
    val timerValue = remember {
        mutableIntStateOf(60)
    }

    // Key of the countdown effect. Setting it to true launches a fresh timer, and the timer's
    // onFinish sets it to false, which enables resending.
    val isTimerRunning = remember {
        mutableStateOf(true)
    }

    // Reads as Idle until the flow emits. Each new value restarts the effect that maps states to
    // UI.
    val validateOTPUIState = authViewModel.validateOtpPhoneState.collectAsStateWithLifecycle(UIState.Idle)

    // When onFinish sets the flag to false, the running effect is cancelled and its finally block
    // cancels the already finished timer. The new run then skips the body. A later change back to
    // true starts a new countdown.
    LaunchedEffect(isTimerRunning.value) {
        if (isTimerRunning.value) {
            // Counts the resend delay down once per second
            val timer = object : CountDownTimer((timerValue.intValue * 1000).toLong(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    timerValue.intValue = (millisUntilFinished / 1000).toInt()
                }

                override fun onFinish() {
                    isTimerRunning.value = false

                }
            }.start()
            // Keeps the coroutine alive while the timer runs. When the key changes or the sheet
            // leaves composition, the coroutine is cancelled and finally stops the timer, so it no
            // longer writes to the counter.
            try {
                awaitCancellation()
            } finally {
                timer.cancel()
            }

        }
    }

    // Turns each validation state into local UI state. Because it is keyed on the state value, the
    // block reruns only when that value changes.
    LaunchedEffect(key1 = validateOTPUIState.value, block = {
        when (val value = validateOTPUIState.value) {
            is UIState.Error -> {
                verifyLoading.value = false
                // showSnackbar suspends until the message is dismissed. Launching it in the
                // remembered scope means the next state change, which cancels this effect, does
                // not cut the message short.
                coroutineScope.launch {
                    snackState.showSnackbar(value.message)
                }

            }

            UIState.Idle -> {
                verifyLoading.value = false

            }

            UIState.Loading -> {
                verifyLoading.value = true

            }

            is UIState.Success -> {
                // On Success, the code stops the spinner, shows a toast, and switches the card to
                // the success panel.
                verifyLoading.value = false
                showToast(context, context.getString(R.string.verification_successful))
                isOtpVerified.value = true

            }
        }
    })


    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            shape = RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp),
            backgroundColor = white
        ) {
            // The entry column is removed outright when verified, while the success column
            // animates in.
            if (!isOtpVerified.value)
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(commonPadding()),
                    verticalArrangement = Arrangement.spacedBy(commonPadding()),
                    horizontalAlignment = Alignment.Start
                ) {


                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = minorPadding()),
                        contentAlignment = Alignment.TopStart
                    ) {

                        // Drag handle bar that is 10 percent of the screen width, for example 36
                        // dp on a 360 dp screen.
                        Divider(
                            modifier = Modifier
                                .width((LocalConfiguration.current.screenWidthDp * 0.1f).dp)
                                .clip(CircleShape)
                                .align(Alignment.Center),
                            color = borderPurple,
                            thickness = 6.dp,
                        )

                        // Close pops back without validating anything.
                        IconButton(onClick = {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            navController.navigateUp()
                        }) {
                            Icon(imageVector = Icons.Default.Close, contentDescription = "", tint = lightPurple)
                        }


                        // The snackbar host sits inside the header box, so both error messages and
                        // the enter-code prompt appear over the handle row.
                        SnackbarHost(
                            snackState,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            CustomSnackBar(state = snackState, message = it.message)
                        }
                    }



                    Text(
                        text = stringResource(R.string.phone_validation_code_sent),
                        modifier = Modifier.align(CenterHorizontally),
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.h1.copy(fontSize = 24.sp, color = darkPurple)
                    )


                    // Builds the prompt text with the phone number in its own colour and font. The
                    // builder is created again on every recomposition.
                    val textBuilder = AnnotatedString.Builder()
                    textBuilder.withStyle(style = SpanStyle(color = darkPurple)) {
                        append(stringResource(R.string.we_have_sent_the_verification_code_to))
                    }

                    textBuilder.withStyle(
                        style = SpanStyle(color = lightPurple, fontFamily = FontFamily(Font(R.font.figtree_medium)))
                    ) {
                        append(mobileNumber)
                    }

                    val string = textBuilder.toAnnotatedString()

                    Text(
                        text = string,
                        modifier = Modifier.align(CenterHorizontally),
                        fontWeight = FontWeight.Normal,
                        style = MaterialTheme.typography.h3.copy(fontSize = 16.sp, textAlign = TextAlign.Center)
                    )


                    // Six-cell input that requests focus when first shown and clears focus once
                    // all cells are filled.
                    OtpTextField(
                        modifier = Modifier,
                        otpText = otpValue.value,
                        onOtpTextChange = {

                            otpValue.value = it
                        },
                        otpCount = 6,
                        requestFocus = true,
                        clearFocusWhenFilled = true
                    )



                    // Both the colour and the click of the verify button depend on a length above
                    // five. With a shorter code, the click replaces any visible snackbar with the
                    // enter-code prompt instead of calling the view model.
                    RoundedButtonWithProgress(
                        text = stringResource(R.string.verify_my_number),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = commonPadding()),
                        backgroundColor = if (otpValue.value.length > 5) {
                            lightPurple
                        } else {
                            borderPurple
                        },
                        innerPadding = Modifier.padding(minorPadding()),
                        isLoading = verifyLoading.value, onClick = {
                            if (otpValue.value.length > 5) {
                                authViewModel.validateOtpPhone(mobileNumber.trim(), otpValue.value.trim())
                            } else {
                                coroutineScope.launch {
                                    // Dismissing the current snackbar first makes the new prompt
                                    // appear right away, rather than waiting behind a message that
                                    // is already showing.
                                    snackState.currentSnackbarData?.dismiss()
                                    snackState.showSnackbar(context.getString(R.string.enter_verification_code))
                                }
                            }
                        })


                    // While counting, the label fills the seconds left into the format string.
                    // Once the countdown ends, it shows the plain resend text.
                    RoundedButtonWithProgress(
                        text = if (isTimerRunning.value) stringResource(R.string.resend_verification_code_s, timerValue.intValue) else {
                            stringResource(R.string.resend_verification_code)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        backgroundColor = white,
                        loadingColor = lightPurple,
                        innerPadding = Modifier.padding(minorPadding()), textColor = lightPurple
                    ) {
                        // Clicks during the countdown do nothing. After it ends, a click requests
                        // a new code and resets the counter to 60 before setting the flag. Without
                        // the reset, the restarted effect would size its timer from the last
                        // ticked value, such as 1 second.
                        if (!isTimerRunning.value) {
                            authViewModel.sendOtpToPhoneNumber(mobileNumber.trim())
                            timerValue.intValue = 60
                            isTimerRunning.value = true
                        }

                    }

                }


            // The success panel animates in once the verified flag turns true.
            AnimatedVisibility(visible = isOtpVerified.value) {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = commonPadding(), vertical = minorPadding()),
                    verticalArrangement = Arrangement.spacedBy(commonPadding()),
                    horizontalAlignment = Alignment.CenterHorizontally) {

                    // Same drag handle as on the entry panel, here centred by the column's own
                    // alignment.
                    Divider(
                        modifier = Modifier
                            .width((LocalConfiguration.current.screenWidthDp * 0.1f).dp)
                            .clip(CircleShape)
                            .align(CenterHorizontally),
                        color = borderPurple,
                        thickness = 6.dp
                    )


                    Image(painter = painterResource(id = R.drawable.ic_verified_successful), contentDescription = null)
                    
                    Text(text = stringResource(id = R.string.verification_successful), 
                        modifier = Modifier
                            .align(CenterHorizontally)
                            .padding(vertical = minorPadding()), 
                        style = MaterialTheme.typography.h1.copy(fontSize = 18.sp, color = darkPurple))
                    
                    
                    Text(
                        text = stringResource(id = R.string.thankyou_verified),
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.h3.copy(
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                            color = darkPurple
                        )
                    )

                    // Continue navigates up first and then records the number as verified on the
                    // view model.
                    RoundedButtonWithProgress(
                        text = stringResource(R.string.continue_),
                        backgroundColor = lightPurple,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = commonPadding()),
                        innerPadding = Modifier.padding(minorPadding()), isLoading = verifyLoading.value, onClick = {
                            navController.navigateUp()
                            authViewModel.setVerifiedNumber(mobileNumber)
                        })
                    
                    
                    

                }
            }

        }
    }


}
