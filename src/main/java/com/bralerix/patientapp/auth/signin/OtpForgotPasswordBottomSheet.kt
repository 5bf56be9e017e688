/*
 * Shows a bottom-sheet card where the user types a six-digit verification code, verifies it, or
 * asks for a new one after a countdown. Two view model flows drive it: resetKeyUIState for
 * resending and validateResetKeyState for verifying. Two effects turn their Loading, Success,
 * Error and Idle states into local spinner flags and snackbars. A third effect runs a one-second
 * countdown while isTimerRunning is true. When verification succeeds, the returned key is stored
 * in resetPasswordKey, and that key decides which content the card shows: the code-entry form or
 * VerifiedSuccessContent.
 */
package com.bralerix.patientapp.auth.signin

import android.os.CountDownTimer
import androidx.compose.animation.AnimatedVisibility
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
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.composeElements.OtpTextField
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.showToast
import com.bralerix.patientapp.viewmodel.AuthViewModel
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

/**
 * mobileNumber and email are only shown in the info text. userName is passed to the verify, resend
 * and success-content builders.
 */
@Composable
fun OtpForgotPasswordBottomSheet(
    authViewModel: AuthViewModel,
    mobileNumber: String,
    email: String,
    userName: String
) {
    val context = LocalContext.current
    // One host is shared by both state effects and the back action, so at most one of their
    // snackbars is on screen at a time and later ones queue.
    val snackBarHostState = remember { SnackbarHostState() }

    // Stays blank until verification succeeds with non-null data. From then on, its non-blank
    // value hides the code form and reveals the success content.
    val resetPasswordKey = remember { mutableStateOf("") }

    val otpTextFieldValue = remember { mutableStateOf("") }

    val coroutineScope = rememberCoroutineScope()

    val navController = LocalNavController.current

    // Each new value from these flows changes the key of the matching LaunchedEffect below, so
    // that effect is cancelled and started again for the new state.
    val resetKeyUIState = authViewModel.resetKeyUIState.collectAsStateWithLifecycle().value
    val validateResetKeyUIState =
        authViewModel.validateResetKeyState.collectAsStateWithLifecycle().value

    // Both flags only feed the isLoading spinners of the two buttons. isVerifiedResetKey is true
    // while validation is Loading.
    val isResendingResetKey = remember { mutableStateOf(false) }
    val isVerifiedResetKey = remember { mutableStateOf(false) }

    val hapticFeedback = LocalHapticFeedback.current

    // The countdown starts as soon as the sheet is first composed, from 60 seconds. That blocks an
    // immediate resend request.
    val isTimerRunning = remember { mutableStateOf(true) }
    val timer = remember { mutableIntStateOf(60) }

    // Keyed on the running flag, so the timer is created only when the flag becomes true. The
    // count starts from whatever timer holds at that moment, not always from 60.
    LaunchedEffect(key1 = isTimerRunning.value) {
        if (isTimerRunning.value) {
            // Counts down the remaining seconds until the code can be resent
            val countDownTimer = object : CountDownTimer((timer.intValue * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division drops the fraction of a second. For example, 59999 ms left
                    // shows as 59, and 1500 ms left shows as 1.
                    timer.intValue = (millisUntilFinished / 1000).toInt()
                }

                override fun onFinish() {
                    // Flipping the flag to false changes the effect key. That cancels this effect
                    // and switches the resend button back to its plain label.
                    isTimerRunning.value = false
                }
            }.start()
            try {
                // Keeps the effect suspended for as long as the timer runs. When the key changes
                // or the sheet leaves composition, the finally block cancels the Android timer, so
                // no callbacks keep writing to state that is gone.
                awaitCancellation()
            } finally {
                countDownTimer.cancel()
            }
        }
    }

    // Reacts to each verification state once per change of state.
    LaunchedEffect(key1 = validateResetKeyUIState) {
        when (validateResetKeyUIState) {
            UIState.Loading -> {
                // Shows the spinner on the verify button.
                isVerifiedResetKey.value = true
            }

            is UIState.Success -> {
                (validateResetKeyUIState as UIState.Success).data?.let { keyValue ->
                    resetPasswordKey.value = keyValue
                    // Storing a non-blank key switches the card to the success content. If Success
                    // carries null data, nothing in this branch runs.
                    isVerifiedResetKey.value = false
                    showToast(context, context.getString(R.string.verification_successful))
                }
            }

            is UIState.Error -> {
                isVerifiedResetKey.value = false
                // The snackbar is shown in the remembered scope, not in the effect itself. A later
                // state change cancels only the effect, so this message stays until it is
                // dismissed.
                coroutineScope.launch {
                    snackBarHostState.showSnackbar(
                        message = (validateResetKeyUIState as UIState.Error).message
                    )
                }
            }

            UIState.Idle -> {
                isVerifiedResetKey.value = false
            }
        }
    }

    // Tracks the resend request that the resend button starts, mirroring the verification effect.
    LaunchedEffect(key1 = resetKeyUIState) {
        when (resetKeyUIState) {
            UIState.Loading -> {
                isResendingResetKey.value = true
            }

            is UIState.Success -> {
                isResendingResetKey.value = false
            }

            is UIState.Error -> {
                isResendingResetKey.value = false
                // Here the snackbar suspends the effect directly. A new resendKey state cancels
                // the effect and, with it, this snackbar.
                snackBarHostState.showSnackbar(message = (resetKeyUIState as UIState.Error).message)
            }

            UIState.Idle -> {
                isResendingResetKey.value = false
            }
        }
    }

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
            // The form is composed only while no key exists. It disappears at once, without
            // animation, when the key arrives, while the success content below animates in.
            if (resetPasswordKey.value.isBlank()) {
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
                        val configuration = LocalConfiguration.current
                        val screenWidthDp = configuration.screenWidthDp
                        // A drag-handle bar one tenth of the screen width, for example 36 dp on a
                        // 360 dp wide screen.
                        Divider(
                            modifier = Modifier
                                .width(screenWidthDp.dp * 0.1f)
                                .clip(CircleShape)
                                .align(Alignment.Center),
                            color = borderPurple,
                            thickness = 6.dp
                        )
                        // OtpForgotPasswordBackAction builds a click handler from the shared
                        // navigation, timer and snackbar state. The handler is invoked at once on
                        // each click.
                        IconButton(
                            onClick = {
                                OtpForgotPasswordBackAction(
                                    hapticFeedback,
                                    navController,
                                    coroutineScope,
                                    isTimerRunning,
                                    snackBarHostState,
                                    context,
                                    timer
                                )()
                            },
                            content = {
                                Icon(
                                    imageVector = Icons.Rounded.ArrowBackIosNew,
                                    tint = darkPurple,
                                    contentDescription = null
                                )
                            }
                        )
                        // The host sits inside the header box, so snackbars cover the handle and
                        // back button rather than the form below.
                        SnackbarHost(
                            hostState = snackBarHostState,
                            modifier = Modifier.fillMaxWidth(),
                            snackbar = { data -> OtpForgotPasswordSnackbar(snackBarHostState, data) }
                        )
                    }
                    Text(
                        text = stringResource(id = R.string.enter_verification_code),
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.h1.copy(
                            color = darkPurple,
                            fontSize = 24.sp
                        )
                    )
                    // Four spans alternate dark text with the light-purple phone number and email.
                    // Nothing is inserted between them, so any spacing has to come from the string
                    // resources.
                    val infoText = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = darkPurple,
                            )
                        ) {
                            append(stringResource(id = R.string.we_have_sent_the_verification_code_to_your_mobile_number))
                        }
                        withStyle(
                            style = SpanStyle(
                                color = lightPurple,
                                fontFamily = FontFamily(Font(R.font.figtree_medium))
                            )
                        ) {
                            append(mobileNumber)
                        }
                        withStyle(
                            style = SpanStyle(
                                color = darkPurple
                            )
                        ) {
                            append(stringResource(id = R.string.and_via_email_to))
                        }
                        withStyle(
                            style = SpanStyle(
                                color = lightPurple,
                                fontFamily = FontFamily(Font(R.font.figtree_medium))
                            )
                        ) {
                            append(email)
                        }
                    }
                    Text(
                        text = infoText,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        fontWeight = FontWeight.Normal,
                        style = MaterialTheme.typography.h3.copy(
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        )
                    )
                    // Six cells match the length check on the button colour below. Focus is
                    // requested on entry and cleared once all six are filled.
                    OtpTextField(
                        modifier = Modifier,
                        otpText = otpTextFieldValue.value,
                        onOtpTextChange = { otpValue ->
                            otpTextFieldValue.value = otpValue
                        },
                        otpCount = 6,
                        requestFocus = true,
                        clearFocusWhenFilled = true
                    )
                    // A length above 5 means all six digits are in: "123456" gives lightPurple,
                    // and "12345" gives borderPurple. Only the colour changes. The button stays
                    // clickable either way.
                    val buttonColor = if (otpTextFieldValue.value.length > 5) {
                        lightPurple
                    } else {
                        borderPurple
                    }
                    // The handler built by OtpForgotPasswordVerify receives the typed code state
                    // and the snackbar host. It is rebuilt and invoked on each click.
                    RoundedButtonWithProgress(
                        modifier = Modifier.fillMaxWidth().padding(top = commonPadding()),
                        text = stringResource(id = R.string.verify_and_continue),
                        color = buttonColor,
                        modifier2 = Modifier.padding(minorPadding()),
                        isLoading = isVerifiedResetKey.value,
                        onClick = {
                            OtpForgotPasswordVerify(
                                authViewModel,
                                userName,
                                coroutineScope,
                                otpTextFieldValue,
                                snackBarHostState,
                                context
                            )()
                        }
                    )
                    // While counting, the label includes the seconds left, taken from timer. Once
                    // the countdown ends, the plain label is used.
                    val buttonText = if (isTimerRunning.value) {
                        stringResource(
                            id = R.string.resend_verification_code_s,
                            timer.intValue
                        )
                    } else {
                        stringResource(id = R.string.resend_verification_code)
                    }
                    // The click handler gets the timer flag and the count, so it can control the
                    // countdown. Its spinner follows isResendingResetKey.
                    RoundedButtonWithProgress(
                        modifier = Modifier.fillMaxWidth(),
                        text = buttonText,
                        color = white,
                        textColor = lightPurple,
                        modifier2 = Modifier.padding(minorPadding()),
                        isLoading = isResendingResetKey.value,
                        onClick = {
                            OtpForgotPasswordResend(authViewModel, userName, isTimerRunning, timer)()
                        }
                    )
                }
            }
            // VerifiedSuccessContent returns content that needs the AnimatedVisibility scope, so
            // it is invoked with this.
            AnimatedVisibility(
                visible = resetPasswordKey.value.isBlank().not(),
                content = {
                    VerifiedSuccessContent(
                        isVerifiedResetKey,
                        navController,
                        userName,
                        resetPasswordKey
                    ).invoke(this)
                }
            )
        }
    }
}
