/*
 * Renders a username-recovery form and sends its contents to AuthViewModel. Email, first name,
 * last name and a date-of-birth string live in local Compose state. On submit,
 * checkForgotUserNameValidation checks the trimmed values and either shows its first error in a
 * snackbar or calls recoverUserName with the same values. The view model's recoverUserNameUIState
 * flow then drives the button's loader, shows errors, and on success resets that state and
 * navigates to a message bottom sheet.
 */
package com.bralerix.patientapp.auth.signin

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHostState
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.RegExp
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.composeElements.DateFieldWithTile
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.BoxTextFieldWithTile
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.MsgBottomSheet
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.DateUtils
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.selectDateWithCustomMaxDate
import com.bralerix.patientapp.viewmodel.AuthViewModel
import kotlinx.coroutines.launch

@Composable
fun ForgotUserName(authViewModel: AuthViewModel) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    val navHostController = LocalNavController.current
    // The three text states are handed to BoxTextFieldWithTile as MutableState holders rather than
    // plain strings, so the field composable receives the holder itself and the submit lambda
    // reads the current text from it.
    val email = remember { mutableStateOf(TextFieldValue()) }
    val firstName = remember { mutableStateOf(TextFieldValue()) }
    val lastName = remember { mutableStateOf(TextFieldValue()) }
    val snackBarHostState = LocalSnackBarHostState.current
    // The date of birth is kept as the string produced by the date picker and stays empty until a
    // date is picked, so validation reports it as missing until then.
    var birthDate by remember {
        mutableStateOf("")
    }
    val signInUIState by authViewModel.recoverUserNameUIState.collectAsStateWithLifecycle()
    // This mirrors the view model state for RoundedButtonWithProgress. It is true only while the
    // state is Loading and false for Idle, Error and Success.
    var submitLoader: Boolean by remember { mutableStateOf(false) }

    // Keyed on the collected state, this effect restarts whenever a different UIState value
    // arrives. Each branch sets the loader flag, so the button never stays spinning after a
    // non-Loading state.
    LaunchedEffect(signInUIState) {
        when (val state = signInUIState) {
            is UIState.Error -> {
                submitLoader = false
                // The snackbar is launched in the composition's scope rather than the effect's own
                // coroutine. When the state changes, LaunchedEffect cancels its coroutine, which
                // would cut off the suspended showSnackbar call.
                scope.launch {
                    // Dismissing the visible snackbar first makes the new message replace it
                    // immediately. Otherwise the new message would wait in SnackbarHostState's
                    // queue behind the old one.
                    snackBarHostState.currentSnackbarData?.dismiss()
                    snackBarHostState.showSnackbar(state.message)
                }
            }

            UIState.Idle -> {
                submitLoader = false
            }

            UIState.Loading -> {
                submitLoader = true
            }

            is UIState.Success -> {
                submitLoader = false
                // The view model reset is called right before navigating away to the success
                // sheet.
                authViewModel.resetKeyState()
                // The sheet receives a title, a body message, a check icon, a sign-in button label
                // and a false flag, in that order.
                navHostController.navigate(
                    MsgBottomSheet(
                        context.getString(R.string.username_retrieval_successful),
                        context.getString(R.string.a_message_containing_your_username_has_been_sent_to_the_requested_email_address),
                        R.drawable.ic_check_ok,
                        context.getString(R.string.sign_in),
                        false
                    )
                )
            }
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.Start
    ) {
        BackButtonToolbar(onPopBackStack = {
            navHostController.navigateUp()
        })
        Text(
            text = stringResource(R.string.forgot_username),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = commonPadding()
                ),
            color = darkPurple,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.h1.copy(
                fontSize = 24.sp
            )
        )
        Text(
            text = stringResource(R.string.please_enter_your_credentials_below_to_help_us_confirm_you_own_this_account),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = commonPadding()
                )
                .padding(
                    bottom = majorPadding()
                ),
            style = MaterialTheme.typography.h2.copy(
                color = darkPurple,
                fontSize = 16.sp,
                textAlign = TextAlign.Start
            )
        )
        // Only this inner white column scrolls, so the toolbar, title and instructions above it
        // stay fixed when the keyboard or a small screen forces scrolling.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .background(white)
                .padding(
                    horizontal = commonPadding(),
                    vertical = commonPadding()
                ),
            verticalArrangement = Arrangement.spacedBy(minorPadding()),
            horizontalAlignment = Alignment.Start
        ) {
            BoxTextFieldWithTile(
                modifier = Modifier.fillMaxWidth(),
                label = stringResource(R.string.email),
                singleLine = true,
                keyBoardType = KeyboardType.Email,
                value = email,
                imeAction = ImeAction.Next,
                keyboardCapitalization = KeyboardCapitalization.None,
            )
            BoxTextFieldWithTile(
                modifier = Modifier.fillMaxWidth(),
                label = stringResource(R.string.first_name),
                singleLine = true,
                value = firstName,
                imeAction = ImeAction.Next,
            )
            BoxTextFieldWithTile(
                modifier = Modifier.fillMaxWidth(),
                label = stringResource(R.string.last_name),
                singleLine = true,
                value = lastName,
                imeAction = ImeAction.Done
            )
            DateFieldWithTile(
                line = birthDate,
                modifier = Modifier.clickable {
                    // The maximum date is recomputed on every tap from
                    // DateUtils.get18YearAgoLongDate and passed to the picker. The callback's date
                    // parameter shadows this local and writes the picked string into birthDate.
                    val date = DateUtils.get18YearAgoLongDate()
                    context.selectDateWithCustomMaxDate(
                        onClick = { date -> birthDate = date },
                        setMaxDate = date
                    )
                },
                hint = stringResource(R.string.date_of_birth), showIcon = true, iconId = R.drawable.ic_calender
            )
            // The colour depends only on whether the email text is non-blank. The button is
            // clickable either way, and validation decides whether a request is made.
            RoundedButtonWithProgress(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = commonPadding()),
                text = stringResource(R.string.submit),
                backgroundColor = (if (email.value.text.isNotBlank()) lightPurple else borderPurple),
                onClick = {
                    val (isValid, errorMsg) = context.checkForgotUserNameValidation(
                        email.value.text.trim(), firstName.value.text.trim(), lastName.value.text.trim(), birthDate.trim())
                    if (!isValid) {
                        // This uses the same dismiss-then-show pattern as the error branch above,
                        // so repeated taps with bad input show only the latest message.
                        scope.launch {
                            snackBarHostState.currentSnackbarData?.dismiss()
                            snackBarHostState.showSnackbar(errorMsg)
                        }
                    } else {
                        // The view model receives exactly the trimmed values that passed
                        // validation. Loading, error and success feedback then arrives through
                        // recoverUserNameUIState rather than through a return value.
                        authViewModel.recoverUserName(email.value.text.trim(), firstName.value.text.trim(), lastName.value.text.trim(), birthDate.trim())
                    }
                },
                showLoader = submitLoader,
                contentPadding = Modifier.padding(minorPadding())
            )
        }
    }

}

/**
 * This validates the four fields in a fixed order and returns only the first failure as false plus
 * a localized message, or true when every check passes. For example, an email of "a@b" with an
 * empty first name produces the enter_valid_email message, and the empty first name is reported
 * only after the email is corrected.
 */
fun Context.checkForgotUserNameValidation(
    email: String,
    fName: String,
    lName: String,
    dob: String,
): Pair<Boolean, String> {
    return if (RegExp.chkEmpty(email)) {
        Pair(false, getString(R.string.email_required))
    } else if (!RegExp.isValidEmail(email)) {
        Pair(false, getString(R.string.enter_valid_email))
    } else if (RegExp.chkEmpty(fName)) {
        Pair(false, getString(R.string.first_name_required))
    } else if (RegExp.chkEmpty(lName)) {
        Pair(false, getString(R.string.last_name_required))
    } else if (RegExp.chkEmpty(dob)) {
        Pair(false, getString(R.string.date_of_birth_required))
    } else {
        //Valid
        Pair(true, "All Valid")
    }
}
