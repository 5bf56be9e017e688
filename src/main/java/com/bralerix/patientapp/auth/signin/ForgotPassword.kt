/*
 * Drives a password-reset request screen whose whole flow rides on the view model's reset-key
 * state. The submit button calls sendResetKey with the typed username. The state flow collected
 * from resetKeyUIState then feeds a LaunchedEffect, which maps each state to the local loading
 * flag, a snackbar, or a toast followed by navigation. The typed text lives in one MutableState
 * that the text field writes, the button reads for its colour and click guard, and the success
 * branch forwards to the OTP route. Nothing moves forward until the view model emits a new state
 * value.
 */
package com.bralerix.patientapp.auth.signin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.SendResetKeyResponse
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.BoxTextFieldWithTile
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.OTPForgotPassword
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.showToast
import com.bralerix.patientapp.viewmodel.AuthViewModel
import kotlinx.coroutines.launch

/**
 * A Compose-based view for handling password reset functionality.
 * Provides a UI for users to enter their username, checks that it is not blank, and sends a reset
 * key request using an AuthViewModel. Displays loading state, error messages via Snackbar,
 * and success messages via Toast, with navigation to the OTP screen on success.
 * Includes a back button, a title, a description, and a form with an input field and submit button.
 *
 * @param authViewModel The ViewModel for managing authentication state and operations.
 */
@Composable
fun ForgotPassword(authViewModel: AuthViewModel) {
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    val navController = LocalNavController.current
    // The MutableState itself is handed to the text field, which writes into it, so this screen
    // never sets the text directly.
    val usernameEmail = remember { mutableStateOf(TextFieldValue()) }
    val snackbarHostState = LocalSnackBarHostState.current
    // Collection runs only while the lifecycle is at least STARTED, so states emitted while the
    // screen is stopped are not seen until it resumes.
    val uiState = authViewModel.resetKeyUIState.collectAsStateWithLifecycle()
    // Set only inside the effect below, so the button spinner mirrors the view model state and
    // never the click itself.
    val isLoading = remember { mutableStateOf(false) }

    // The effect restarts only when the state value changes by equality, so a value equal to the
    // previous one does not rerun any branch, including another snackbar or navigation.
    LaunchedEffect(key1 = uiState.value) {
        when (uiState.value) {
            is UIState.Error -> {
                // The flag is cleared only after showSnackbar returns, so the spinner stays on for
                // as long as that call suspends.
                snackbarHostState.showSnackbar((uiState.value as UIState.Error).message)
                isLoading.value = false
            }

            UIState.Idle -> isLoading.value = false
            UIState.Loading -> isLoading.value = true
            is UIState.Success -> {
                isLoading.value = false
                // The toast is shown before navigating because the context belongs to the screen
                // being left.
                showToast(context, context.getString(R.string.otp_sent))
                val sendResetKeyResponse =
                    (uiState.value as UIState.Success<SendResetKeyResponse>).data
                // A null email or mobile in the response is replaced by a masked placeholder
                // string. The third argument is the raw typed text, untrimmed: typing "jdoe "
                // passes "jdoe " with its trailing space.
                navController.navigate(
                    OTPForgotPassword(
                        sendResetKeyResponse.email ?: "*******.com",
                        sendResetKeyResponse.mobile ?: "**********",
                        usernameEmail.value.text
                    )
                )
            }
        }
    }

    // Only the inner column scrolls, so the toolbar, title and description stay fixed above the
    // form.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.Start
    ) {
        BackButtonToolbar {
            // Goes back up the stack without clearing the reset state held in the view model.
            navController.navigateUp()
        }
        Text(
            text = stringResource(R.string.forgot_password),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            color = darkPurple,
            style = MaterialTheme.typography.h1.copy(fontSize = 24.sp),
            textAlign = TextAlign.Start
        )
        Text(
            text = stringResource(R.string.enter_your_username_below_to_reset_your_password),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding())
                .padding(bottom = majorPadding()),
            style = MaterialTheme.typography.h2.copy(
                color = darkPurple,
                fontSize = 16.sp,
                textAlign = TextAlign.Start
            )
        )
        // The white form column fills the space left under the texts and scrolls on its own when
        // the keyboard or a small screen shrinks it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .background(white)
                .padding(horizontal = commonPadding(), vertical = commonPadding()),
            verticalArrangement = Arrangement.spacedBy(minorPadding()),
            horizontalAlignment = Alignment.Start
        ) {
            BoxTextFieldWithTile(
                modifier = Modifier.fillMaxWidth(),
                title = stringResource(R.string.username),
                titleVisibility = true,
                value = usernameEmail,
                imeAction = ImeAction.Done
            )

            // The colour only signals emptiness; the button stays clickable when blank, and the
            // click handler below decides what happens.
            RoundedButtonWithProgress(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = commonPadding()),
                title = stringResource(R.string.submit),
                fillColor = if (usernameEmail.value.text.isNotBlank()) lightPurple else borderPurple,
                isLoading = isLoading.value,
                buttonModifier = Modifier.padding(minorPadding())
            ) {
                // Uses the same isNotBlank test as the colour, so input of only spaces counts as
                // empty and shows a snackbar instead of a request. Valid text is sent untrimmed.
                if (usernameEmail.value.text.isNotBlank()) {
                    authViewModel.sendResetKey(usernameEmail.value.text)
                } else {
                    // A coroutine is launched because showSnackbar suspends and the click callback
                    // is not a coroutine. This path does not touch the view model state or the
                    // loading flag.
                    coroutineScope.launch {
                        snackbarHostState.showSnackbar(context.getString(R.string.username_required))
                    }
                }
            }
        }
    }
}
