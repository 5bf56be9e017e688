/*
 * Shows the account-information sign-up form. It collects mobile number, email, username, password
 * and two consent choices, then registers the patient through AuthViewModel. Mobile, email and
 * username start from the sign-up data that earlier steps keep in SharedViewModel, and the
 * register call merges that data with what is typed here. The mobile number must pass the OTP flow
 * first: the Verify button asks the view model to send a code, and the send-OTP state stream
 * drives a spinner, a dialog or a snackbar. Register runs checkValidation only once the number is
 * in the view model's verified list, and a successful registration clears the shared data and
 * moves to email verification.
 */
package com.bralerix.patientapp.auth.createaccount

import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.R
import com.bralerix.patientapp.RegExp
import com.bralerix.patientapp.TopBarButton
import com.bralerix.patientapp.model.Patient
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.TAndCAndPrivacyPolicyCheckBox
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.BoxTextFieldWithTile
import com.bralerix.patientapp.ui.composeElements.commonUtils.CustomCheckboxWithText
import com.bralerix.patientapp.ui.composeElements.commonUtils.OutLinePasswordTextField
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.VerifyEmailScreen
import com.bralerix.patientapp.ui.navigation.VerifyMobileDialog
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.ErrorRed
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.navigateToSignAndClearStack
import com.bralerix.patientapp.utils.openURL
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel
import java.util.regex.Pattern
import kotlinx.coroutines.launch

/**
 * Builds the form and wires two state streams to it. The send-OTP state controls the Verify
 * spinner and the OTP dialog. The register state controls the Register button spinner and the move
 * to email verification. All form values live in remembered state, so they survive recomposition
 * but return to their initial values when the screen leaves and re-enters composition.
 */
@Composable
fun AccountInformationScreen(
    authViewModel: AuthViewModel,
    sharedViewModel: SharedViewModel,
) {
    // The composition locals are read once here, so the click handlers and effects below can use
    // them without being composable themselves.
    val navController = LocalNavController.current
    val haptic = LocalHapticFeedback.current
    val context = LocalContext.current
    val snackBarHostState = LocalSnackBarHostState.current
    // This scope is tied to the composition. Snackbars launched from click handlers run in it and
    // are cancelled when the screen leaves.
    val scope = rememberCoroutineScope()
    // Each field starts from the data saved by earlier sign-up steps. It falls back to an empty
    // field when that data, or the single value, is null.
    val mobileNumber = remember { mutableStateOf(TextFieldValue(sharedViewModel.signUpItem?.mobileNumber ?: "")) }
    // Holds the numbers that passed the OTP check. The Verify button, the verified icon and the
    // Register gate all compare against the exact field text.
    val listOfVerifiedNumbers = authViewModel.listOfVerifiedNumbers
    // True while an OTP request is in flight; it swaps the Verify button for a progress indicator.
    val verifyLoadingState = remember { mutableStateOf(false) }
    // True while registration runs; it is passed to the Register button to show its progress
    // state.
    val isLoading = remember { mutableStateOf(false) }
    val email = remember { mutableStateOf(TextFieldValue(sharedViewModel.signUpItem?.email ?: "")) }
    val username = remember { mutableStateOf(TextFieldValue(sharedViewModel.signUpItem?.username ?: "")) }
    // Both password fields start empty whatever the shared sign-up data holds.
    val password = remember { mutableStateOf(TextFieldValue()) }
    val confirmPass = remember { mutableStateOf(TextFieldValue()) }
    // The first box maps to checkBox and the second to checkBox2 in Patient, and checkValidation
    // requires both to be true.
    val newsAgreementCheckBox = remember { mutableStateOf(false) }
    val agreementCheckBox = remember { mutableStateOf(false) }
    // Set from the number carried by a successful OTP state.
    val verifiedMobileNumber = remember { mutableStateOf("") }
    // Reads Idle until the view model's flow emits, and stops collecting while the lifecycle is
    // below STARTED.
    val sendOtpUiState = authViewModel.sendOtpState.collectAsStateWithLifecycle(initialValue = UIState.Idle)

    // Keyed on the state value, so the block restarts only when the state changes, and a restart
    // cancels the previous run of the block.
    LaunchedEffect(sendOtpUiState.value) {
        when (val otpState = sendOtpUiState.value) {
            is UIState.Idle -> {
                verifyLoadingState.value = false
            }
            is UIState.Loading -> {
                verifyLoadingState.value = true
            }
            is UIState.Success -> {
                verifyLoadingState.value = false
                verifiedMobileNumber.value = otpState.data
                // The number from the success state becomes the argument of the OTP dialog route.
                navController.navigate(VerifyMobileDialog(otpState.data))
            }
            is UIState.Error -> {
                verifyLoadingState.value = false
                // showSnackbar suspends inside the effect, so a newer OTP state cancels this
                // snackbar's coroutine.
                snackBarHostState.showSnackbar(otpState.message)
            }
        }
    }

    // This overload takes no initial value, so registerUIState must be a StateFlow whose current
    // value is read first.
    val registerUIState = authViewModel.registerUIState.collectAsStateWithLifecycle()
    // Loading turns the button spinner on and every other state turns it off, so the spinner
    // cannot stay on after a result.
    LaunchedEffect(registerUIState.value) {
        when (val registerUIStateValue = registerUIState.value) {
            is UIState.Loading -> {
                isLoading.value = true
            }
            is UIState.Success -> {
                isLoading.value = false
                // With the shared data cleared, a later visit to this screen starts its fields
                // empty through the null fallbacks above.
                sharedViewModel.setSignUp(null)
                // The username passed to email verification is the typed field text, not a value
                // returned by registration.
                navController.navigate(VerifyEmailScreen(username.value.text)) {
                    popUpToGraph(navController)
                }
            }
            is UIState.Error -> {
                isLoading.value = false
                // The error snackbar runs in the composition scope, not the effect, so a later
                // register state does not cancel it.
                scope.launch {
                    snackBarHostState.showSnackbar(registerUIStateValue.message)
                }
            }
            is UIState.Idle -> {
                isLoading.value = false
            }
        }
    }
    // The outer column scrolls and stacks the top bar, the headings and the form card with a small
    // fixed gap.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = AliceBlue)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        // The top bar is padded by the app bar window insets so it sits clear of the status bar,
        // and then gets horizontal padding.
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                .padding(horizontal = minorPadding())
        ) {
            // Gives haptic feedback and goes up one entry in the back stack; typed values are not
            // saved anywhere on this path.
            IconButton(
                onClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    navController.navigateUp()
                },
                content = {
                    accountInformationTopAppBarIcon()
                }
            )
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = majorPadding()),
                contentAlignment = Alignment.Center
            ) {
                // The step indicator uses a fixed full progress value and does not follow how much
                // of the form is filled in.
                LinearProgressIndicator(
                    progress = 1.0f,
                    modifier = Modifier
                        .width(50.dp)
                        .height(8.dp)
                        .clip(RoundedCornerShape(50))
                        .background(borderPurple),
                    color = lightPurple
                )
            }
            // This path does not touch SharedViewModel, so data kept by earlier steps stays as it
            // was.
            TopBarButton(
                onClick = {
                    navController.navigateToSignAndClearStack()
                },
                modifier = Modifier.padding(minorPadding()),
                title = stringResource(R.string.sign_in)
            )
        }
        // Two headings sit outside the card, aligned to its start edge by the same horizontal
        // padding.
        Text(
            text = stringResource(R.string.account_information),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            style = MaterialTheme.typography.h2.copy(
                color = darkPurple,
                fontSize = 16.sp,
                textAlign = TextAlign.Start
            )
        )
        Text(
            text = stringResource(R.string.create_your_account),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            style = MaterialTheme.typography.h1.copy(
                color = darkPurple,
                fontSize = 22.sp,
                textAlign = TextAlign.Start
            )
        )
        // The form card takes the height left over through weight and has its own scroll state.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.TopStart
        ) {
            // The white card stacks every field, rule row and button with the small gap.
            Column(
                modifier = Modifier
                    .background(color = white)
                    .fillMaxWidth()
                    .padding(commonPadding()),
                verticalArrangement = Arrangement.spacedBy(minorPadding()),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The number field takes all the width left beside the Verify area. It
                    // animates its size over 500 ms when that area appears or disappears, and is
                    // given a 12-character limit.
                    BoxTextFieldWithTile(
                        Modifier.fillMaxWidth(),
                        title = stringResource(R.string.mobile_number),
                        parentModifier = Modifier
                            .weight(1f)
                            .animateContentSize(
                                animationSpec = tween(
                                    durationMillis = 500,
                                    easing = LinearOutSlowInEasing
                                )
                            ),
                        maxLength = 12,
                        enabled = true,
                        value = mobileNumber,
                        keyboardType = KeyboardType.Phone,
                        imeAction = ImeAction.Next
                    )
                    // The top padding lines the button or icon up with the input, not with the
                    // field title.
                    Box(
                        modifier = Modifier.padding(top = commonPadding()),
                        contentAlignment = Alignment.Center
                    ) {
                        // Verify appears only for unverified text of at least 10 characters. For
                        // example, 9 characters shows nothing, while 10 unverified characters
                        // shows the button. With the 12-character limit this covers 10 to 12
                        // characters.
                        if (mobileNumber.value.text.length >= 10 && !listOfVerifiedNumbers.contains(
                                mobileNumber.value.text
                            )
                        ) {
                            // While an OTP request is loading, a spinner replaces the button, so
                            // it cannot be tapped again meanwhile.
                            if (!verifyLoadingState.value) {
                                // The OTP state is reset before each send. The number is trimmed
                                // for the request, while the verified checks use the untrimmed
                                // field text.
                                RoundedButtonWithProgress(
                                    modifier = Modifier.padding(start = minorPadding()),
                                    text = stringResource(R.string.verify),
                                    onClick = {
                                        authViewModel.resetOtpState()
                                        authViewModel.sendOtpToPhoneNumber(mobileNumber.value.text.trim())
                                    },
                                    buttonColor = lightPurple,
                                    isLoading = false,
                                    contentPadding = Modifier.padding(minorPadding())
                                )
                            } else {
                                ProgressComposable(modifier = Modifier)
                            }
                        }
                        // The icon shows exactly when the field text is in the verified list, so
                        // editing a verified number hides it and can bring back Verify.
                        if (listOfVerifiedNumbers.contains(mobileNumber.value.text)) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_verified_icon),
                                contentDescription = "verified",
                                modifier = Modifier
                                    .size(24.dp)
                                    .padding(start = minorPadding())
                            )
                        }
                    }
                }
                // Email and username go into Patient unchanged. Their emptiness and email format
                // are checked only in checkValidation when Register is tapped.
                BoxTextFieldWithTile(
                    Modifier.fillMaxWidth(),
                    title = stringResource(R.string.email),
                    keyboardType = KeyboardType.Email,
                    enabled = true,
                    imeAction = ImeAction.Next,
                    inputCapitalization = KeyboardCapitalization.None,
                    value = email
                )

                BoxTextFieldWithTile(
                    Modifier.fillMaxWidth(),
                    title = stringResource(R.string.username),
                    enabled = true,
                    imeAction = ImeAction.Next,
                    inputCapitalization = KeyboardCapitalization.None,
                    value = username
                )
                // The four rule rows below recompute from the password text on every
                // recomposition, so each indicator updates as the user types.
                Text(
                    text = stringResource(R.string.a_valid_password_must_have),
                    modifier = Modifier.padding(top = minorPadding()),
                    style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                ) {
                    // The remembered value is overwritten on each recomposition, so it always
                    // equals the current check result.
                    var hasUppercase by remember { mutableStateOf(false) }
                    // The lookahead with find() succeeds when an ASCII uppercase letter appears
                    // anywhere. "abc1D" passes and "abc12" fails.
                    val pattern = Pattern.compile("(?=.*[A-Z])")
                    val matcher = pattern.matcher(password.value.text)
                    hasUppercase = matcher.find()

                    // The valid or invalid icon and the text colour both follow the same flag, so
                    // they always agree.
                    Image(
                        painter = painterResource(
                            id = if (hasUppercase) R.drawable.ic_valid_pass else R.drawable.ic_invalid_pass
                        ),
                        contentDescription = null
                    )
                    Text(
                        text = stringResource(R.string.at_least_one_uppercase_letter),
                        style = MaterialTheme.typography.h2.copy(
                            color = if (hasUppercase) darkPurple else ErrorRed,
                            fontSize = 14.sp
                        )
                    )
                }
                // The remaining rows use a fixed 10 dp gap instead of the small padding used in
                // the uppercase row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    var hasDigit by remember { mutableStateOf(false) }
                    // The same lookahead form for ASCII digits: "Abcdef" fails and "Abc1ef"
                    // passes.
                    val pattern = Pattern.compile("(?=.*[0-9])")
                    val matcher = pattern.matcher(password.value.text)
                    hasDigit = matcher.find()

                    Image(
                        painter = painterResource(
                            id = if (hasDigit) R.drawable.ic_valid_pass else R.drawable.ic_invalid_pass
                        ),
                        contentDescription = null
                    )
                    Text(
                        text = stringResource(R.string.at_least_one_digit),
                        style = MaterialTheme.typography.h2.copy(
                            color = if (hasDigit) darkPurple else ErrorRed,
                            fontSize = 14.sp
                        )
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    var hasLowercase by remember { mutableStateOf(false) }
                    // The same form for ASCII lowercase letters: "ABC123" fails and "aBC123"
                    // passes.
                    val pattern = Pattern.compile("(?=.*[a-z])")
                    val matcher = pattern.matcher(password.value.text)
                    hasLowercase = matcher.find()

                    Image(
                        painter = painterResource(
                            id = if (hasLowercase) R.drawable.ic_valid_pass else R.drawable.ic_invalid_pass
                        ),
                        contentDescription = null
                    )
                    Text(
                        text = stringResource(R.string.at_least_one_lowercase_letter),
                        style = MaterialTheme.typography.h2.copy(
                            color = if (hasLowercase) darkPurple else ErrorRed,
                            fontSize = 14.sp
                        )
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Counts characters of the password text: "Ab1xy" has 5 and shows the error
                    // colour, while "Ab1xyz" has 6 and passes.
                    var result by remember { mutableStateOf(false) }
                    val minChar = 6
                    result = password.value.text.length >= minChar

                    Image(
                        painter = painterResource(
                            id = if (result) R.drawable.ic_valid_pass else R.drawable.ic_invalid_pass
                        ),
                        contentDescription = null
                    )
                    Text(
                        text = stringResource(R.string.at_least_6_characters_in_total),
                        style = MaterialTheme.typography.h2.copy(
                            color = if (result) darkPurple else ErrorRed,
                            fontSize = 14.sp
                        )
                    )
                }
                // These fields write into password and confirmPass, which the rule rows read. Done
                // on the confirm field ends the keyboard's Next chain.
                OutLinePasswordTextField(
                    title = stringResource(R.string.password),
                    modifier = Modifier,
                    value = password,
                    enabled = true,
                    imeAction = ImeAction.Next,
                )
                OutLinePasswordTextField(
                    title = stringResource(R.string.confirm_password),
                    modifier = Modifier,
                    value = confirmPass,
                    enabled = true,
                    imeAction = ImeAction.Done,
                )

                // Its checked value becomes checkBox in Patient; leaving it unchecked makes
                // validation stop with the please-agree message.
                CustomCheckboxWithText(
                    modifier = Modifier,
                    checked = newsAgreementCheckBox.value,
                    onCheckedChange = {
                        newsAgreementCheckBox.value = it

                    },
                    text = stringResource(R.string.i_have_carefully_reviewed_the_personal_data_that),
                    checkedImageResId = R.drawable.checked,
                    uncheckedImageResId = R.drawable.unchecked,
                    fontSize = 14.sp,

                    )
                // Its checked value becomes checkBox2. The terms and privacy links open fixed web
                // pages through openURL with this context.
                TAndCAndPrivacyPolicyCheckBox(
                    checked = agreementCheckBox.value,
                    onCheckedChange = {
                        agreementCheckBox.value = it
                    },
                    onTermsClick = {
                        openURL(
                            context,
                            "https://patient-portal.example/terms"
                        )
                    },
                    onPrivacyClick = {

                        openURL(
                            context,
                            "https://patient-portal.example/privacy"
                        )
                    }
                )
                // Register builds a Patient from the typed fields, plus names, suffix, sex and
                // birth date from the saved sign-up data; each of those is null if the data is
                // missing.
                RoundedButtonWithProgress(
                    text = stringResource(R.string.register),
                    onClick = {

                        val user = Patient(
                            mobileNumber = mobileNumber.value.text,
                            password = password.value.text,
                            confirm_password = confirmPass.value.text,
                            checkBox = newsAgreementCheckBox.value,
                            checkBox2 = agreementCheckBox.value,
                            fname = sharedViewModel.signUpItem?.fname,
                            lname = sharedViewModel.signUpItem?.lname,
                            suffix = sharedViewModel.signUpItem?.suffix,
                            sex = sharedViewModel.signUpItem?.sex,
                            birthDate = sharedViewModel.signUpItem?.birthDate,
                            email = email.value.text,
                            username = username.value.text,
                            mname = sharedViewModel.signUpItem?.mname
                        )

                        if (!listOfVerifiedNumbers.contains(user.mobileNumber)) {
                            // First gate: an unverified number shows a message, and neither
                            // validation nor sign-up runs.
                            scope.launch {
                                snackBarHostState.showMobileNumberNotVerified(context)
                            }
                        } else {
                            // Only the first failing rule's message is shown, and sign-up is
                            // called only when every rule passes.
                            val validateResult = context.checkValidation(user)
                            val (valid, message) = validateResult
                            if (!valid) {
                                scope.launch {
                                    snackBarHostState.showSnackbar(message)
                                }
                            } else {
                                // The outcome comes back through registerUIState and is handled by
                                // the effect above.
                                authViewModel.signUpUser(user)
                            }
                        }

                    },
                    buttonColor = lightPurple,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = commonPadding()),
                    isLoading = isLoading.value,
                    contentPadding = Modifier.padding(minorPadding())
                )
            }
        }
    }
}

// Returns whether the sign-up data is valid, together with the first failing check's message.
fun Context.checkValidation(newUser: Patient): Pair<Boolean, String> {


    // The password check runs only for a non-null password. Its Pair carries the verdict first,
    // and a failing pair is returned as it is, message included.
    val checkValidPass = newUser.password?.let { pass -> with(RegExp) { this@checkValidation.isValidPASSWORD(pass) } }

    // Rules run in a fixed order and stop at the first failure: mobile, email, username, password
    // rule, confirmation, match, then the two consent boxes.
    val checkValidation = when {
        // An empty mobile gets its own message before the format check, so an empty field never
        // shows the format message.
        RegExp.chkEmpty(newUser.mobileNumber) -> Pair(false, this.getString(R.string.mobile_required))

        // Reached only after chkEmpty returned false; a null number is turned into empty text for
        // the format check.
        !RegExp.isValidPhone(newUser.mobileNumber ?: "") -> Pair(
            false, this.getString(R.string.valid_mobile_required)
        )

        // Email follows the same order as the mobile: the empty check first, then the format
        // check.
        RegExp.chkEmpty(newUser.email) -> Pair(false, this.getString(R.string.email_required))

        !RegExp.isValidEmail(newUser.email ?: "") -> Pair(
            false, this.getString(R.string.enter_valid_email)
        )

        // The username only has to be non-empty; this function has no format rule for it.
        RegExp.chkEmpty(newUser.username) -> Pair(false, this.getString(R.string.username_required))


        else -> {

            // A failing password rule comes before the confirmation and match checks, and a null
            // password skips straight to them.
            if (checkValidPass != null && !checkValidPass.first) {
                checkValidPass
            } else {

                when {
                    // isBlank() == true is false for a null confirmation, so a null
                    // confirm_password passes this branch.
                    newUser.confirm_password?.isBlank() == true -> Pair(
                        false, this.getString(R.string.confirm_password_required)
                    )

                    // A mismatch is reported only when both values are non-null and non-blank. For
                    // example, "Abc123" against "Abc124" gives the mismatch message, provided the
                    // password rule passed.
                    newUser.password?.isBlank() == false &&
                        newUser.confirm_password?.isBlank() == false &&
                        newUser.password != newUser.confirm_password -> Pair(
                        false, this.getString(R.string.both_passwords_must_be_same)
                    )

                    else -> {
                        when {
                            // Comparing with false lets a null checkBox pass; only an explicit
                            // false fails.
                            newUser.checkBox == false -> Pair(
                                false, this.getString(R.string.please_agree)
                            )

                            else -> {
                                when {
                                    // The same rule for checkBox2. It is checked after the news
                                    // box, so the news message comes first when both boxes are
                                    // unchecked.
                                    newUser.checkBox2 == false -> Pair(
                                        false, this.getString(R.string.please_agree_terms_and_conditions)
                                    )

                                    else -> {
                                        // The success message is fixed text, not a string
                                        // resource; the caller in this file does not show it when
                                        // the result is valid.
                                        Pair(true, "All Valid")
                                    }
                                }
                            }
                        }

                    }
                }

            }
        }
    }
    // The result is always a Pair, and its message is the first failing rule's text or the fixed
    // success text.
    return checkValidation
}

/**
 * The back icon is kept as a composable lambda value and passed as the IconButton content.
 */
val accountInformationTopAppBarIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_back_icon),
        contentDescription = "Back Button"
    )
}
