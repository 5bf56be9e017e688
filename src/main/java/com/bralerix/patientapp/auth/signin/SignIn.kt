/*
 * Shows the sign-in screen and routes the user onward after a login attempt. A tap on the sign-in
 * button first runs checkValidation on the two text fields. If that passes, it calls
 * AuthViewModel.loginUser, and otherwise it shows the validation message in a snackbar. The view
 * model's loginUIState is collected as state, and a LaunchedEffect keyed on it turns the button's
 * progress indicator on or off, shows error messages, or on success clears the back stack and
 * picks a destination from the returned user data and the isDetailSkipped flag. The caller
 * supplies the DoctorViewModel, and its list is requested again before navigating away after a
 * successful login.
 */
package com.bralerix.patientapp.auth.signin

import android.content.Context
import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.RegExp
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.PasswordTextField
import com.bralerix.patientapp.ui.composeElements.commonUtils.TextFieldWithTitle
import com.bralerix.patientapp.ui.navigation.AccountCreatedSuccess
import com.bralerix.patientapp.ui.navigation.ForgotPassword
import com.bralerix.patientapp.ui.navigation.ForgotUserName
import com.bralerix.patientapp.ui.navigation.HOME
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.UniqueCode
import com.bralerix.patientapp.ui.navigation.VerifyEmailScreen
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.AuthViewModel
import kotlinx.coroutines.launch
import unnamed.CardSurface

/**
 * The caller passes in doctorViewModel, while AuthViewModel comes from hiltViewModel and so
 * belongs to the nearest ViewModelStoreOwner. A load triggered on doctorViewModel can therefore
 * outlive this screen.
 */
@Composable
fun SignIn(
    doctorViewModel: DoctorViewModel,
) {

    // The MutableState object itself is kept, not a delegated value, because TextFieldWithTitle
    // receives and updates the state holder. Reads elsewhere use username.value.text. Being plain
    // remember, the typed text is lost on a configuration change.
    var username = remember { mutableStateOf(TextFieldValue("")) }

    // Only the LaunchedEffect below writes this flag, so the button's spinner follows the view
    // model's Loading state rather than the click itself.
    var isLoading by remember { mutableStateOf(false) }
    var password = remember { mutableStateOf(TextFieldValue("")) }
    var controller = LocalNavController.current
    val authViewModel: AuthViewModel = hiltViewModel()

    // Collection pauses while the lifecycle is below STARTED. Each new value re-keys the
    // LaunchedEffect, which then reacts to it once.
    val loginUIState by authViewModel.loginUIState.collectAsStateWithLifecycle()

    // Until the flow first emits, this reads false. A Success handled before that emission
    // therefore takes the path where details were not skipped.
    val isDetailSkipped by
        authViewModel.isDetailSkipped().collectAsStateWithLifecycle(initialValue = false)

    // This scope is tied to SignIn's composition rather than to any single effect run, so click
    // handlers and the effect can launch suspend snackbar calls from it.
    val coroutineScope = rememberCoroutineScope()
    val snackState = LocalSnackBarHostState.current
    val context = LocalContext.current

    // The effect restarts whenever loginUIState changes to an unequal value, cancelling the
    // previous run. The when branches map Error, Success and Loading, with any other state treated
    // as idle, which clears the spinner.
    LaunchedEffect(key1 = loginUIState) {

        when (val state = loginUIState) {
            is UIState.Error -> {
                // Error state: stop loading and show the message in a snackbar
                isLoading = false
                val message = state.message
                // showSnackbar suspends until the snackbar is dismissed. Launching it in the
                // composition scope keeps it alive when a new loginUIState restarts this effect
                // and cancels the effect's own coroutine.
                coroutineScope.launch {
                    // Dismissing the visible snackbar first makes the new message appear at once
                    // instead of waiting behind the earlier one.
                    snackState.currentSnackbarData?.dismiss()

                    snackState.showSnackbar(message)
                }
            }

            is UIState.Success -> {
                // Success state: navigate to the next screen

                val userData = state.data.userData

                // If the user is not validated yet, navigate to VerifyEmailScreen
                if (userData?.isNotValidated() == true && userData.username != null) {
                    // Both conditions must hold. An unvalidated user with a null username falls
                    // through to the profile checks in the else branch.
                    controller.navigate(
                        VerifyEmailScreen(
                            userName = userData.username
                        )
                    ) {
                        // popUpTo the graph id with inclusive removes every entry, this screen
                        // included, so pressing back on the destination cannot return to sign-in.
                        popUpTo(controller.graph.id) { inclusive = true }
                    }
                } else {
                    //Check if the profile is complete then navigate to HOME screen
                    if (userData?.isProfileComplete() == true) {
                        // The request is issued before navigating, so the list can load while the
                        // new destination composes.
                        doctorViewModel.getDoctorsList(true)
                        controller.navigate(HOME) {
                            popUpTo(controller.graph.id) { inclusive = true }
                        }
                    } else {
                        // This runs in both sub-cases below, so an incomplete profile refreshes
                        // the doctors list whether or not details were skipped.
                        doctorViewModel.getDoctorsList(true)
                        //Check if the user had skipped the profile details then navigate to HOME screen else navigate to AccountCreatedSuccess screen
                        if (isDetailSkipped.not()) {
                            controller.navigate(AccountCreatedSuccess) {
                                popUpTo(controller.graph.id) { inclusive = true }
                            }
                        } else {
                            controller.navigate(HOME) {
                                popUpTo(controller.graph.id) { inclusive = true }
                            }
                        }
                    }

                }
            }

            is UIState.Loading -> {
                // Loading state: show the progress on the button
                isLoading = true
            }

            else -> {
                // Idle state
                isLoading = false
            }
        }

    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Modifier.blur has effect only on Android 12 (API level S) and above. Older devices get
        // the same image faded to 40% alpha instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Image(
                painter = painterResource(id = R.drawable.ic_background),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds,
                alpha = 0.4f
            )
        } else {
            Image(
                painter = painterResource(id = R.drawable.ic_background),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .blur(20.dp, BlurredEdgeTreatment.Rectangle),
                contentScale = ContentScale.FillBounds
            )
        }
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // navigateUp pops only this entry, unlike the success paths, which clear the whole
            // stack.
            BackButtonToolbar(onBackPress = {
                controller.navigateUp()
            })

            // weight(1f) gives this column the height left under the toolbar, and verticalScroll
            // lets the card scroll into view when the keyboard or a short screen leaves too little
            // room.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())

            ) {
                // The window-inset padding keeps the logo below the status bar area, and
                // align(Start) overrides the column's centring for this image only.
                Image(
                    painter = painterResource(id = R.drawable.ic_text_with_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                        .padding(horizontal = majorPadding(), vertical = majorPadding())
                        .align(Alignment.Start)
                )
                Spacer(modifier = Modifier.weight(1f))

                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.BottomCenter,
                ) {

                    CardSurface(
                        modifier = Modifier.fillMaxWidth(), content = {
                            Column(
                                modifier = Modifier
                                    .padding(commonPadding()),
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = stringResource(id = R.string.Sign_into_an_existing_account),
                                    modifier = Modifier.fillMaxWidth(),
                                    color = darkPurple,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.h2.copy(fontSize = 16.sp),


                                    )

                                // The state holder is passed so the field writes straight into
                                // username, which the sign-in click later reads.
                                TextFieldWithTitle(
                                    Modifier.padding(top = commonPadding()),
                                    stringResource(id = R.string.username),
                                    true,
                                    inputField = username,
                                    imeAction = ImeAction.Next,
                                    keyboardCapitalization = KeyboardCapitalization.None
                                )

                                // This field writes into password the same way. ImeAction.Done
                                // does not submit by itself; login is started only from the
                                // button's onClick.
                                PasswordTextField(
                                    Modifier.padding(
                                        top = minorPadding()
                                    ),
                                    textField = password,
                                    stringResource(id = R.string.password),
                                    true,
                                    imeAction = ImeAction.Done
                                )

                                // SpaceBetween places the two recovery links at opposite edges of
                                // the card.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.Top,
                                ) {

                                    // Clip comes before clickable so the ripple is confined to the
                                    // rounded shape. The padding comes after clickable, so the 6dp
                                    // margin is part of the touch target.
                                    Text(
                                        text = stringResource(id = R.string.forgot_username),
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(8.dp))
                                            .clickable {
                                                controller.navigate(ForgotUserName)
                                            }
                                            .padding(6.dp),
                                        style = MaterialTheme.typography.h2.copy(
                                            color = darkPurple,
                                            fontSize = 14.sp
                                        ),

                                        )
                                    Text(
                                        text = stringResource(id = R.string.forgot_password),
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(8.dp))
                                            .clickable {
                                                controller.navigate(ForgotPassword)
                                            }
                                            .padding(6.dp),
                                        style = MaterialTheme.typography.h2.copy(
                                            color = darkPurple,
                                            fontSize = 14.sp
                                        ),

                                        )
                                }
                                // onClick reads both fields at the moment of the tap, so what is
                                // validated and sent is the current text.
                                RoundedButtonWithProgress(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = commonPadding()),
                                    text = stringResource(id = R.string.sign_in),
                                    backgroundColor = lightPurple,
                                    showProgress = isLoading,
                                    progressIndicatorModifier = Modifier.padding(
                                        minorPadding()
                                    ),
                                    onClick = {
                                        val v = context.checkValidation(
                                            username = username.value.text,
                                            pass = password.value.text,
                                        )
                                        if (v.first) {
                                            // This only asks the view model to log in. The
                                            // spinner, errors and navigation all follow from the
                                            // loginUIState values handled by the LaunchedEffect.
                                            authViewModel.loginUser(username.value.text,password.value.text)
                                        } else {
                                            // Validation failures reuse the error path's pattern:
                                            // dismiss any current snackbar, then show the message
                                            // returned by checkValidation.
                                            coroutineScope.launch {
                                                snackState.currentSnackbarData?.dismiss()

                                                snackState.showSnackbar(v.second)
                                            }
                                        }
                                    }
                                )


                                // The whole prompt string is styled, and the sign-up wording is
                                // located inside it rather than appended separately.
                                val signInText = stringResource(id = R.string.don_t_have_an_account_sign_up)
                                val textToHighlight = stringResource(id = R.string.sign_up)
                                // For example, if signInText were 30 characters long and
                                // textToHighlight began at index 23, indices 0–29 would be
                                // underlined in darkPurple. The second style would then recolour
                                // 23–29 to lightPurple while the underline from the first style
                                // stays, because later styles override only the attributes they
                                // set.
                                val annotatedText = buildAnnotatedString {
                                    append(signInText)

                                    // Underline the whole text, then highlight the sign-up part
                                    addStyle(
                                        style = SpanStyle(color = darkPurple,fontFamily = FontFamily(Font(R.font.figtree_medium)),textDecoration = TextDecoration.Underline),
                                        start = 0,
                                        end = signInText.length
                                    )

                                    // The highlight runs from the first occurrence of
                                    // textToHighlight to the end of signInText, which assumes the
                                    // sign-up wording closes the sentence.
                                    addStyle(
                                        style = SpanStyle(color = lightPurple,fontFamily = FontFamily(Font(R.font.figtree_medium))),
                                        start = signInText.indexOf(textToHighlight),
                                        end = signInText.length
                                    )
                                }
                                Spacer(modifier = Modifier.weight(1f))
                                // An explicit bounded ripple in lightPurple replaces the default
                                // indication for the sign-up prompt, and the clip on the Box gives
                                // it rounded corners.
                                val indication: Indication =
                                    ripple(bounded = true, color = lightPurple)
                                // The interaction source is remembered so press state survives
                                // recomposition while the ripple animates.
                                val interactionSource = remember { MutableInteractionSource() }
                                // The whole padded Box is clickable, not only the highlighted part
                                // of the text.
                                Box(
                                    modifier =
                                        Modifier
                                            .padding(top = majorPadding() * 3)
                                            .align(Alignment.CenterHorizontally)
                                            .clip(RoundedCornerShape(8.dp))
                                            .clickable(
                                                interactionSource = interactionSource,
                                                indication = indication
                                            ) {
                                                // No popUpTo is given here, so back from the sign-up
                                                // flow returns to this screen.
                                                controller.navigate(UniqueCode(forMember = false, fromSignUp = true))
                                            }
                                            .padding(6.dp),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    Text(
                                        text = annotatedText,
                                        style = TextStyle(fontSize = 14.sp, textAlign = TextAlign.Center)
                                    )
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * Checks the username first and then the password, returning at most one message; with both empty,
 * only the username message comes back. The Context receiver supplies getString for the localized
 * messages. The Boolean is true only when neither field fails RegExp.chkEmpty.
 */
private fun Context.checkValidation(username: String, pass: String): Pair<Boolean, String> {
    var v = true
    var vm = ""
    if (RegExp.chkEmpty(username)) {
        vm = getString(R.string.please_enter_your_valid_username)
        v = false
    } else if (RegExp.chkEmpty(pass)) {
        vm = getString(R.string.please_enter_your_password)
        v = false
    }
    // On success the message is set to a fixed literal, which the sign-in click never displays
    // because it reads second only when first is false.
    if (v) {
        vm = "All Valid"
    }
    return Pair(v, vm)
}
