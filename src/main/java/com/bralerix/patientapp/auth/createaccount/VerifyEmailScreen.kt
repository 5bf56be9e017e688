/*
 * Shows the email-verification screen: a countdown that controls when the verification email can
 * be resent, a resend link, and a button that navigates to sign-in. Three remembered states
 * connect the parts. timerSeconds holds the seconds left, isTimerIsRunning starts and stops a
 * CountDownTimer and decides whether the resend text reacts to taps, and isAwaitingResponse hides
 * that text and feeds the sign-in button's progress state. Tapping the text after the countdown
 * ends calls authViewModel.resendEmail. Its resendEmailUIState then comes back through a
 * LaunchedEffect, which shows errors in a snackbar or, on success, shows a toast and restarts the
 * countdown.
 */
package com.bralerix.patientapp.auth.createaccount

import android.os.CountDownTimer
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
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
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.SignIn
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.showToast
import com.bralerix.patientapp.viewmodel.AuthViewModel
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

/**
 * unVerifiedEmail is not shown on screen; it is only passed unchanged to authViewModel.resendEmail
 * when a resend is requested.
 */
@Composable
fun VerifyEmailScreen(authViewModel: AuthViewModel, unVerifiedEmail: String) {
    val navController = LocalNavController.current
    // The first resend is blocked for 60 seconds after the screen opens. The timer reads this
    // value for its total length, so the reset to 60 in the success branch must be kept in step
    // with this start value.
    val timerSeconds = remember {
        mutableIntStateOf(60)
    }
    // Starting as true makes the countdown effect start a timer on the first composition.
    val isTimerIsRunning = remember {
        mutableStateOf(true)
    }
    // True only while the view model reports Loading for the resend request.
    val isAwaitingResponse = remember {
        mutableStateOf(false)
    }
    val coroutineScope = rememberCoroutineScope()
    val snackBarHostState = LocalSnackBarHostState.current
    val context = LocalContext.current

    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so state
    // changes are handled once the screen is visible again.
    val resendEmailUIState by authViewModel.resendEmailUIState.collectAsStateWithLifecycle()

    // Counts the resend delay down once per second while the timer is running
    LaunchedEffect(isTimerIsRunning.value) {
        // The effect is keyed on the running flag, so it restarts whenever the flag flips. When
        // the flag turns false, the previous run has already been cancelled and this run does
        // nothing.
        if (isTimerIsRunning.value) {
            // The length comes from the current timerSeconds, e.g. 60 gives 60,000 ms, with ticks
            // every 1,000 ms.
            val timer = object : CountDownTimer(timerSeconds.intValue * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division rounds down, so a tick at 59,998 ms shows 59. The counter
                    // may never display 0, because onFinish ends the countdown instead.
                    timerSeconds.intValue = (millisUntilFinished / 1000).toInt()
                }

                override fun onFinish() {
                    // Setting this to false switches the text to the resend link. It also re-keys
                    // the effect, which cancels this coroutine and runs its finally block.
                    isTimerIsRunning.value = false
                }
            }.start()
            try {
                // Suspends until the key changes or the screen leaves composition. The finally
                // block then cancels the timer, so no callbacks keep writing state afterwards.
                awaitCancellation()
            } finally {
                timer.cancel()
            }
        }
    }

    // Runs again each time the collected state object changes, translating it into the local
    // flags.
    LaunchedEffect(resendEmailUIState) {
        when (resendEmailUIState) {
            is UIState.Error -> {
                isAwaitingResponse.value = false
                // The explicit cast is needed because a delegated property cannot be smart-cast
                // after the is check.
                val error = (resendEmailUIState as UIState.Error).message
                // showSnackbar suspends until the snackbar is dismissed. Running it in the
                // remembered scope keeps this effect from being held, and a later state change
                // that cancels the effect does not cut the snackbar short.
                coroutineScope.launch {
                    // Dismissing the current snackbar first lets the new error show at once
                    // instead of queuing behind the old one.
                    snackBarHostState.currentSnackbarData?.dismiss()
                    snackBarHostState.showSnackbar(error)
                }
            }

            UIState.Idle -> isAwaitingResponse.value = false
            // Loading removes the resend text and puts the sign-in button into its progress state.
            UIState.Loading -> isAwaitingResponse.value = true

            is UIState.Success<*> -> {
                val successMessage =
                    context.getString(
                        R.string.verification_email_sent
                    )
                showToast(context, successMessage)
                isTimerIsRunning.value = true
                isAwaitingResponse.value = false
                timerSeconds.intValue = 60
            }
        }
    }


    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                AppBarDefaults.topAppBarWindowInsets.asPaddingValues()
            )
            .padding(top = majorPadding(), bottom = commonPadding())
            .padding(horizontal = majorPadding()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_verify_email),
            contentDescription = null,
            modifier = Modifier
                .padding(top = majorPadding())
                .padding(horizontal = commonPadding())
                .align(Alignment.CenterHorizontally),
            contentScale = ContentScale.Fit
        )

        Text(
            text = stringResource(R.string.verify_your_email_address),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = majorPadding())
                .padding(horizontal = commonPadding()),
            color = darkPurple,
            style = MaterialTheme.typography.h2.copy(
                fontSize = 44.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.figtree_bold)),
                textAlign = TextAlign.Start
            )
        )

        Text(
            text = stringResource(R.string.to_log_in_please_validate_your_account_by_clicking_the_verification_link_on_the_email_you_received),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = commonPadding())
                .padding(horizontal = commonPadding()),
            color = darkPurple,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.h3.copy(
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily(Font(R.font.figtree_medium))
            )
        )

        Spacer(Modifier.weight(1f))

        val annotatedTimerString = buildAnnotatedString {
            withStyle(
                SpanStyle(
                    color = darkPurple,
                    fontFamily = FontFamily(Font(R.font.figtree_medium))
                )
            ) {
                append(stringResource(R.string.didn_t_received_an_email) + " ")
            }
            withStyle(
                SpanStyle(
                    color = lightPurple,
                    fontFamily = FontFamily(Font(R.font.figtree_bold))
                )
            ) {
                // The string resource is formatted with the remaining seconds, so this span
                // changes on every tick.
                append(stringResource(R.string.resend_email_s, timerSeconds.intValue))
            }
        }

        val annotatedButtonString = buildAnnotatedString {
            withStyle(
                SpanStyle(
                    color = lightPurple,
                    fontFamily = FontFamily(Font(R.font.figtree_bold))
                )
            ) {
                append(stringResource(R.string.resend_verification_email))
            }
        }

        // The resend text is removed, not just disabled, while a request is pending, so it cannot
        // be tapped twice.
        if (!isAwaitingResponse.value) {
            Text(
                text = if (isTimerIsRunning.value) annotatedTimerString else annotatedButtonString,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = commonPadding())
                    .clip(
                        RoundedCornerShape(8.dp)
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(true, color = lightPurple)
                    ) {
                        // Taps during the countdown are ignored. Only after onFinish clears the
                        // flag does a tap send the request.
                        if (!isTimerIsRunning.value) {
                            authViewModel.resendEmail(unVerifiedEmail)
                        }
                    }
                    .padding(6.dp),
                textAlign = TextAlign.Center,
                style = TextStyle(fontSize = 14.sp, textAlign = TextAlign.Center)
            )
        }

        // The button only navigates to SignIn; it does not check whether the email has been
        // verified. Its progress state mirrors the pending resend request.
        RoundedButtonWithProgress(
            modifier = Modifier
                .fillMaxWidth(),
            text = stringResource(R.string.sign_in),
            backgroundColor = lightPurple,
            isAwaitingResponse = isAwaitingResponse.value,
            textModifier = Modifier.padding(minorPadding()),
            onClick = {
                navController.navigate(SignIn)
            }
        )
    }
}
