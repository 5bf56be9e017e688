/*
 * Shows the screen where a user picks a new password, given a user name and a reset key from an
 * earlier step. Text typed into the two password fields drives four live rule indicators on each
 * recomposition. On submit, checkPasswordValidation runs, and authViewModel.resetPassword is
 * called only if it passes. The result comes back through resetPasswordUIState, which a
 * LaunchedEffect turns into spinner changes, error snackbars, or a resetKeyState call plus
 * navigation to a success sheet. The toolbar back button also calls resetKeyState on leaving,
 * while system back is blocked.
 */
package com.bralerix.patientapp.auth.signin

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.RegExp
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.OutLinePasswordTextField
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.MsgBottomSheet
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.ErrorRed
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.AuthViewModel
import java.util.regex.Pattern
import kotlinx.coroutines.launch

@Composable
fun ResetPassword(
    userName: String,
    resetKey: String,
    authViewModel: AuthViewModel
) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    // Both fields hold TextFieldValue in MutableState and are passed as-is to
    // OutLinePasswordTextField, so edits there recompose this function and re-run the rule rows
    // below.
    val password = remember { mutableStateOf(TextFieldValue()) }
    val confirmPassword = remember { mutableStateOf(TextFieldValue()) }
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    val scaffoldState = LocalSnackBarHostState.current
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so states
    // emitted in the background show up when the screen returns.
    val resetPasswordUIState by authViewModel.resetPasswordUIState.collectAsStateWithLifecycle()
    var isLoading by remember { mutableStateOf(false) }

    // The effect restarts only when the collected value changes by equals, so snackbars and
    // navigation fire once per distinct state, not on every recomposition.
    LaunchedEffect(resetPasswordUIState) {
        when (val uiState = resetPasswordUIState) {
            is UIState.Error -> {
                // The snackbar gets its own coroutine because showSnackbar suspends until the
                // snackbar is dismissed. Awaiting it here would delay the isLoading reset below
                // and block the effect.
                scope.launch {
                    // Any visible snackbar is dismissed first. Otherwise SnackbarHostState queues
                    // the new message behind the current one.
                    scaffoldState.currentSnackbarData?.dismiss()
                    scaffoldState.showSnackbar(uiState.message)
                }
                isLoading = false
            }

            is UIState.Idle -> {
                isLoading = false
            }

            is UIState.Loading -> isLoading = true
            is UIState.Success<*> -> {
                isLoading = false
                // resetKeyState runs before leaving, the same call the toolbar back button makes,
                // so both exits from this screen go through it.
                authViewModel.resetKeyState()
                navController.navigate(
                    MsgBottomSheet(
                        context.getString(R.string.password_reset_successful),
                        context.getString(R.string.your_password_has_been_reset_successfully_now_login_with_your_new_password),
                        R.drawable.ic_check_ok,
                        context.getString(R.string.sign_in),
                        false
                    )
                )
            }
        }
    }

    // The outer column keeps the toolbar and heading fixed. Only the inner white column scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.Start

    ) {
        BackButtonToolbar(onBackClick = {
            navController.navigateUp()
            authViewModel.resetKeyState()
        })
        // System back is intercepted: the user is asked to set a new password instead
        BackHandler {
            // The handler consumes system back presses, so the toolbar arrow is the only way to
            // navigate away from this screen.
            scope.launch {
                scaffoldState.currentSnackbarData?.dismiss()
                scaffoldState.showSnackbar(context.getString(R.string.please_set_new_password))
            }
        }

        Text(
            stringResource(R.string.new_Password),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            color = darkPurple,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.h1.copy(fontSize = 24.sp)
        )
        // verticalScroll lets the rules, fields and button be reached when the keyboard or a small
        // display leaves too little height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .background(white)
                .padding(horizontal = commonPadding(), vertical = commonPadding()),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            Text(
                stringResource(R.string.a_valid_password_must_have),
                modifier = Modifier.padding(top = minorPadding()),
                style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min), verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(minorPadding())

            ) {
                var hasUppercase by remember { mutableStateOf(false) }
                // The value is recomputed from the current text on every recomposition. find()
                // with the lookahead succeeds if any ASCII A–Z appears anywhere. For example,
                // "abC1" is true and "abc" is false. Accented capitals such as "É" do not count.
                hasUppercase = Pattern.compile("(?=.*[A-Z])").matcher(password.value.text).find()
                Image(
                    painter = painterResource(
                        id =
                        if (hasUppercase) R.drawable.ic_valid_pass else R.drawable.ic_invalid_pass
                    ), contentDescription = null
                )
                Text(
                    stringResource(R.string.at_least_one_uppercase_letter),
                    style = MaterialTheme.typography.h2.copy(
                        color = if (hasUppercase) darkPurple else ErrorRed,
                        fontSize = 14.sp
                    )
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min), verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)

            ) {
                var hasDigit by remember { mutableStateOf(false) }
                // The same pattern is used for digits: "pass1" gives true and "pass" gives false.
                // Only ASCII 0–9 match.
                hasDigit = Pattern.compile("(?=.*[0-9])").matcher(password.value.text).find()
                Image(
                    painter = painterResource(
                        id =
                        if (hasDigit) R.drawable.ic_valid_pass else R.drawable.ic_invalid_pass
                    ), contentDescription = null
                )
                Text(
                    stringResource(R.string.at_least_one_digit),
                    style = MaterialTheme.typography.h2.copy(
                        color = if (hasDigit) darkPurple else ErrorRed,
                        fontSize = 14.sp
                    )
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min), verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)

            ) {
                var hasLowercase by remember { mutableStateOf(false) }
                // Only ASCII a–z count, so a password such as "ABC123" leaves this row red.
                hasLowercase = Pattern.compile("(?=.*[a-z])").matcher(password.value.text).find()
                Image(
                    painter = painterResource(
                        id =
                        if (hasLowercase) R.drawable.ic_valid_pass else R.drawable.ic_invalid_pass
                    ), contentDescription = null
                )
                Text(
                    stringResource(R.string.at_least_one_lowercase_letter),
                    style = MaterialTheme.typography.h2.copy(
                        color = if (hasLowercase) darkPurple else ErrorRed,
                        fontSize = 14.sp
                    )
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .padding(bottom = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)

            ) {
                var hasMinLength by remember { mutableStateOf(false) }
                // Length counts UTF-16 chars, including spaces. "abc12" has 5 and stays red, while
                // "abc123" has 6 and turns valid. These four rows only display status. Whether
                // submit goes ahead is decided by checkPasswordValidation.
                hasMinLength = password.value.text.length >= 6
                Image(
                    painter = painterResource(
                        id =
                        if (hasMinLength) R.drawable.ic_valid_pass else R.drawable.ic_invalid_pass
                    ), contentDescription = null
                )

                Text(
                    stringResource(R.string.at_least_6_characters_in_total),
                    style = MaterialTheme.typography.h2.copy(
                        color = if (hasMinLength) darkPurple else ErrorRed,
                        fontSize = 14.sp
                    ),
                )
            }
            // ImeAction.Next moves the keyboard action to the confirm field, whose Done action
            // ends input.
            OutLinePasswordTextField(
                stringResource(R.string.new_Password),
                Modifier,
                password,
                true,
                imeAction = ImeAction.Next
            )
            OutLinePasswordTextField(
                stringResource(R.string.confirm_password),
                Modifier,
                confirmPassword,
                true,
                imeAction = ImeAction.Done
            )

            // isLoading is written only by the state effect above, so the spinner follows the view
            // model's Loading state rather than the click itself.
            RoundedButtonWithProgress(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = commonPadding()),
                text = stringResource(R.string.submit),
                isLoading = isLoading,
                buttonColor = lightPurple,
                textModifier = Modifier.padding(minorPadding())
            ) {
                // first says whether the pair is usable, and second holds the message to show when
                // it is not.
                val validPassword =
                    context.checkPasswordValidation(
                        password.value.text,
                        confirmPassword.value.text
                    )
                if (!validPassword.first) {
                    scope.launch {
                        scaffoldState.currentSnackbarData?.dismiss()
                        scaffoldState.showSnackbar(validPassword.second)
                    }
                } else {
                    // Both values are sent even though they are already known to match. The
                    // outcome is not returned here and arrives through resetPasswordUIState.
                    authViewModel.resetPassword(
                        userName,
                        resetKey,
                        password.value.text,
                        confirmPassword.value.text
                    )
                }
            }
        }
    }
}

/**
 * Defined on Context so the messages can be loaded from string resources. It returns (valid,
 * message), and later checks override the earlier result in a fixed order.
 */
fun Context.checkPasswordValidation(
    password: String,
    confirmPassword: String
): Pair<Boolean, String> {
    // with(RegExp) puts RegExp in scope so its isValidPASSWORD can be called with this Context as
    // receiver. Its result is always computed first, then possibly replaced.
    var isValidPassword = with(RegExp) { this@checkPasswordValidation.isValidPASSWORD(password) }
    // isBlank treats empty and whitespace-only text alike, so "   " reports password_is_required
    // even if the pattern check gave its own message.
    if (password.isBlank())
        isValidPassword = Pair(false, this.getString(R.string.password_is_required))
    else if (confirmPassword.isBlank())
        // This branch is only reached when the password is non-blank, so a missing confirmation
        // takes priority over a pattern failure.
        isValidPassword =
            Pair(false, this.getString(R.string.confirm_password_required))
    else if (isValidPassword.first) {
        // Comparison is exact and case-sensitive. If the pattern passed, "Abc123" with "abc123"
        // gives the mismatch message, while equal strings give (true, "All Valid").
        isValidPassword = if (password != confirmPassword)
            Pair(false, this.getString(R.string.both_passwords_must_be_same))
        else
            Pair(true, "All Valid")
    }
    // If both fields are non-blank but the pattern check failed, its Pair is returned unchanged,
    // including its own message.
    return isValidPassword
}
