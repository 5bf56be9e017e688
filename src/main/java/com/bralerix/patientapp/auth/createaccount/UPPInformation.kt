/*
 * Collects a unique patient pin and a birth date, runs the patient search, and moves on with the
 * patient it finds. Tapping Continue with both values filled calls authViewModel.searchPatient,
 * and a LaunchedEffect watching searchPatientUIState stores a found Patient with
 * sharedViewModel.setSignUp before navigating. forMember picks the next screen and the picker's
 * latest date: in the member flow it is AddNewMember, which replaces this screen on the back
 * stack, and otherwise it is SignupScreen(true). fromSignup only adds the progress bar and the
 * Sign In button, and is passed on to AddNewMember. successHandled is reset before each search, so
 * each Success navigates once.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.TopBarButton
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.DateFieldWithTile
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.BoxTextFieldWithTile
import com.bralerix.patientapp.ui.navigation.AddNewMember
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.SignupScreen
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.DateUtils
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.navigateToSignAndClearStack
import com.bralerix.patientapp.utils.selectDateWithCustomMaxDate
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel
import kotlinx.coroutines.launch
import androidx.compose.foundation.Image

/**
 * Both flags default to false, which gives the account-holder path ending in SignupScreen(true).
 * forMember switches to the member path, and fromSignup is forwarded to AddNewMember as its first
 * argument.
 */
@Composable
fun UPPInformation(
    authViewModel: AuthViewModel,
    sharedViewModel: SharedViewModel,
    fromSignup: Boolean = false,
    forMember: Boolean = false
) {
    // Plain remember, so the pin and date start empty whenever this screen is composed anew,
    // unlike successHandled below.
    val uppPin = remember { mutableStateOf(TextFieldValue("")) }
    val birthDate = remember { mutableStateOf("") }
    // Kept as a State rather than delegated, so the effect reads .value both as its key and in the
    // when.
    val searchPatientByUppUIState = authViewModel.searchPatientUIState.collectAsStateWithLifecycle()
    val navController = LocalNavController.current
    val haptic = LocalHapticFeedback.current
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = LocalSnackBarHostState.current
    var loadingSearch = remember { mutableStateOf(false) }
    // Survives leaving and returning to this screen, so a search result already acted on does
    // not navigate forward again.
    val successHandled = rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current

    // React to the result of the patient search
    LaunchedEffect(searchPatientByUppUIState.value) {
        // Binding the value to state lets the Error and Success branches use smart casts instead
        // of explicit casts.
        when (val state = searchPatientByUppUIState.value) {
            is UIState.Error -> {
                loadingSearch.value = false
                val errorMessage = state.message
                coroutineScope.launch {
                    // Dismissing the current snackbar first lets a new error replace the one on
                    // screen instead of waiting behind it, because showSnackbar suspends until its
                    // snackbar is dismissed.
                    snackbarHostState.currentSnackbarData?.dismiss()
                    snackbarHostState.showSnackbar(errorMessage)
                }
            }

            UIState.Idle -> {
                loadingSearch.value = false
            }

            UIState.Loading -> {
                loadingSearch.value = true
            }

            is UIState.Success -> {
                // Leaves the effect without navigating. Only a new Continue tap resets the flag.
                if (successHandled.value) {
                    loadingSearch.value = false
                    return@LaunchedEffect
                }
                // Set before anything else in this branch, so a later run with the same flag value
                // skips the navigation.
                successHandled.value = true
                val searchPatientByResponse = state.data
                // Stored before navigating. SignupScreen seeds its fields from
                // sharedViewModel.signUpItem on first composition, so the found patient must
                // already be there.
                sharedViewModel.setSignUp(searchPatientByResponse)
                loadingSearch.value = false
                if (forMember) {
                    // The second argument is true here and false when UniqueCode's No card opens
                    // AddNewMember. The route is read while this screen is still the current
                    // entry, and a null route skips the pop.
                    navController.navigate(AddNewMember(fromSignup, true)) {
                        // Remove the current screen from the back stack
                        navController.currentBackStackEntry?.destination?.route?.let { route ->
                            popUpTo(route) {
                                inclusive = true
                            }
                        }
                    }
                } else {
                    // This screen stays on the back stack, so Back from SignupScreen returns here
                    // with successHandled still true.
                    navController.navigate(SignupScreen(true))
                }
            }
        }
    }


    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                .padding(horizontal = minorPadding()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                navController.navigateUp()
            }) {
                // Color.Unspecified keeps the drawable's own colors instead of tinting it.
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_left),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
            // The sign-up chrome appears only in the sign-up flow, and this step shows 0.3f
            // progress against SignupScreen's 0.5f.
            if (fromSignup) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = majorPadding()),
                    contentAlignment = Alignment.Center
                ) {
                    LinearProgressIndicator(
                        progress = 0.3f,
                        modifier = Modifier
                            .width(50.dp)
                            .height(8.dp)
                            .clip(RoundedCornerShape(50))
                            .background(borderPurple),
                        color = lightPurple
                    )
                }
                TopBarButton(
                    onClick = { navController.navigateToSignAndClearStack() },
                    modifier = Modifier
                        .padding(minorPadding()),
                    text = stringResource(R.string.sign_in)
                )
            }
        }
        Text(
            text = stringResource(R.string.personal_information),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            style = MaterialTheme.typography.h2.copy(
                color = darkPurple,
                fontSize = 16.sp,
                textAlign = TextAlign.Start
            ),
        )
        Text(
            text = stringResource(R.string.unique_patient_pin),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            style = MaterialTheme.typography.h1.copy(
                color = darkPurple,
                fontSize = 22.sp,
                textAlign = TextAlign.Start
            ),
        )
        // This inner column takes the remaining height through weight(1f) and holds the inputs and
        // the button.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .background(white)
                .padding(commonPadding()),
            verticalArrangement = Arrangement.spacedBy(minorPadding()),
            horizontalAlignment = Alignment.Start
        ) {
            // Characters capitalization asks the keyboard to uppercase letters as the pin is
            // typed. The stored text is not altered here.
            BoxTextFieldWithTile(
                modifier = Modifier.fillMaxWidth(),
                hintText = stringResource(R.string.unique_patient_pin),
                requireIcon = true,
                imeAction = ImeAction.Done,
                keyboardCapitalization = KeyboardCapitalization.Characters,
                textFieldData = uppPin
            )

            DateFieldWithTile(
                modifier = Modifier.clickable {
                    // The picker's latest allowed date differs by flow. The account holder can
                    // only pick a date at least 18 years back, while a member uses
                    // DateUtils.getAgoLongDate().
                    context.selectDateWithCustomMaxDate(
                        {
                            birthDate.value = it
                        },
                        if (forMember) {
                            DateUtils.getAgoLongDate()
                        } else {
                            DateUtils.get18YearAgoLongDate()
                        }
                    )
                },
                dateText = birthDate.value,
                label = stringResource(R.string.date_of_birth),
                isEnabled = true,
                icon = R.drawable.ic_calender
            )

            // The color and the click use the same condition: a pin that is not blank after
            // trimming, and a chosen date. The search itself receives the pin text as typed, so "
            // ab12 " passes the check and is sent with its spaces.
            RoundedButtonWithProgress(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = commonPadding()),
                text = stringResource(R.string.continue_),
                color = if (uppPin.value.text.trim().isNotBlank() && birthDate.value.isNotBlank()) lightPurple else borderPurple,
                modifier1 = Modifier.padding(minorPadding()),
                onClick = {
                    if (uppPin.value.text.trim().isNotBlank() && birthDate.value.isNotBlank()) {
                        // Cleared right before searching, so the coming Success is acted on even
                        // if an earlier one already was.
                        successHandled.value = false
                        authViewModel.searchPatient(
                            uppPin.value.text,
                            birthDate.value
                        )
                    } else {
                        coroutineScope.launch {
                            snackbarHostState.currentSnackbarData?.dismiss()
                            // Uses the same dismiss-then-show pattern as the error branch, with a
                            // fixed resource message.
                            snackbarHostState.showSnackbar(context.getString(R.string.please_fill_in_all_required_fields))
                        }
                    }
                })
        }

    }

}

/**
 * A back icon lambda drawing ic_back_icon. This screen's own back button draws ic_arrow_left
 * instead.
 */
val uppInformationTopAppBarIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_back_icon),
        contentDescription = "Back Button"
    )
}
