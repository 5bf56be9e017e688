/*
 * Renders the personal-information step of account creation and checks it before moving on.
 * SignupScreen seeds its field states once from sharedViewModel.signUpItem, then lets the patient
 * search state from authViewModel overwrite them whenever that state becomes Success. On every
 * recomposition it rebuilds a Patient from the current fields and runs checkFirstValidation on it,
 * and the result sets the Continue button's color and decides what a tap does. A valid tap
 * navigates to AccountInformation and writes that Patient back to sharedViewModel, while an
 * invalid tap shows the first failing message in the snackbar host from LocalSnackBarHostState.
 */
package com.bralerix.patientapp.auth.createaccount

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.CustomTitleText
import com.bralerix.patientapp.R
import com.bralerix.patientapp.RegExp
import com.bralerix.patientapp.TopBarButton
import com.bralerix.patientapp.model.Patient
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.AutoCompleteDropDown
import com.bralerix.patientapp.ui.composeElements.DateFieldWithTile
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.BoxTextFieldWithTile
import com.bralerix.patientapp.ui.navigation.AccountInformation
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.ChampagnePink
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.LightLavender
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

/**
 * Expects sharedViewModel.signUpItem to hold any patient carried from an earlier step, or null to
 * start blank, and authViewModel.searchPatientUIState to hold the latest patient search, which may
 * already be Success when this screen opens from the code-search path.
 */
@Composable
fun SignupScreen(
    authViewModel: AuthViewModel,
    sharedViewModel: SharedViewModel
) {
    // Control Objects
    val controller  = LocalNavController.current
    // Used only when a search succeeds, to drop focus from the text fields before their contents
    // are replaced.
    val focusManager = LocalFocusManager.current
    val haptic = LocalHapticFeedback.current
    // Needed for the date picker and for checkFirstValidation, which reads its messages from
    // string resources.
    val context = LocalContext.current
    // Composition-scoped scope for snackbars; launching them here rather than in the
    // LaunchedEffect keeps a snackbar that is showing from being cancelled when a new search state
    // restarts the effect.
    val coroutineScope = rememberCoroutineScope()

    // Snackbar State
    val snackState = LocalSnackBarHostState.current

    // Search UI State
    val searchUIState by authViewModel.searchPatientUIState.collectAsStateWithLifecycle()

    // Loading
    val isLoading = remember { mutableStateOf(false) }

    // Title Values
    val authTitles = remember { listOf("Mr", "Mrs", "Ms") }

    // State Variables
    val patientFromOldScreen = remember { sharedViewModel.signUpItem }

    // Each field is seeded once from the item captured above. Because patientFromOldScreen is
    // itself remembered, later changes to sharedViewModel.signUpItem do not reach these fields,
    // and only the search effect below replaces them. A null item or a null name gives an empty
    // field.
    val fName = remember { mutableStateOf<TextFieldValue>(TextFieldValue(patientFromOldScreen?.fname ?: "")) }
    val mName = remember { mutableStateOf<TextFieldValue>(TextFieldValue(patientFromOldScreen?.mname ?: "")) }

    // Last name follows the same seeding rule as first and middle name.
    val lName = remember { mutableStateOf<TextFieldValue>(TextFieldValue(patientFromOldScreen?.lname ?: "")) }

    // The birth date is held as the display string that the date field shows and that goes into
    // the Patient unchanged.
    val birthDate = remember {
        // A missing birth date is passed to the converter as an empty string, and a null result
        // becomes an empty string, so the date field starts blank.
        val birthdayValue = DateUtils.convertToAppFormat(patientFromOldScreen?.birthDate ?: "")
        mutableStateOf<String>(birthdayValue ?: "")
    }



    // Read on every recomposition but used only as the initial value of selectedGender, so only
    // the value from the first composition counts.
    val sex = patientFromOldScreen?.sex
    // Exact match only. For example, "F" gives Genders.F, while "f", "Female" or null give null,
    // which leaves both cards unselected.
    val biologicalValue = when {
        sex == "M" -> Genders.M
        sex == "F" -> Genders.F
        else -> null
    }

    // Stays null until a card is tapped or a search result sets it. selectedGender?.name later
    // turns it back into "M" or "F" for the Patient.
    var selectedGender by remember { mutableStateOf<Genders?>(biologicalValue) }


    // Suffix
    val suffixValue = patientFromOldScreen?.suffix ?: ""
    // Holds the suffix text. The drop-down shows it as its current value and replaces it on each
    // change.
    var selectedSuffix by remember { mutableStateOf<String>(suffixValue) }

    // Keyed on the collected state, so the block runs again each time the search state changes. If
    // the state is already Success when this screen first composes, the block runs at once and the
    // searched values replace those seeded from signUpItem.
    LaunchedEffect(key1 = searchUIState) {
        when (searchUIState) {
            is UIState.Loading -> {
                // Only this branch turns the flag on, and each of the other three branches turns
                // it off.
                isLoading.value = true
            }
            is UIState.Success -> {
                isLoading.value = false
                // Focus is cleared before the texts are swapped, so no field is still being edited
                // while its value changes underneath it.
                focusManager.clearFocus()

                val searchedUserData = (searchUIState as UIState.Success<Patient>).data

                // Every field is overwritten, including anything the user has typed, and null
                // values from the search become empty text.
                fName.value = TextFieldValue(searchedUserData.fname ?: "")
                mName.value = TextFieldValue(searchedUserData.mname ?: "")
                lName.value = TextFieldValue(searchedUserData.lname ?: "")
                // The searched birth date comes in the server's format, like the initial value.
                birthDate.value = DateUtils.convertToAppFormat(searchedUserData.birthDate ?: "") ?: ""
                // Uses the same exact-match mapping as the initial value: anything other than "M"
                // or "F" clears the selection.
                selectedGender  = when {
                    searchedUserData.sex == "M" -> Genders.M
                    searchedUserData.sex == "F" -> Genders.F
                    else -> null
                }
                // A null suffix becomes empty, which the drop-down then shows as having no suffix
                // chosen.
                selectedSuffix = searchedUserData.suffix ?: ""
            }
            is UIState.Error -> {
                isLoading.value = false
                // The message is taken from the Error state as it stands when the effect runs.
                val errorMessage = (searchUIState as UIState.Error).message

                coroutineScope.launch {
                    // ShowErrorSnackbar returns something callable, and the trailing () invokes it
                    // inside the launched coroutine.
                    ShowErrorSnackbar(snackState, errorMessage)()
                }
            }
            UIState.Idle -> {
                // Idle only clears the loading flag. The fields keep whatever they currently hold.
                isLoading.value = false
            }
        }
    }

    // Constants
    val progressValue = .5f
    // The bar is 50 dp wide, and with progressValue at .5f half of it, 25 dp, is filled with
    // lightPurple. UPPInformation draws the same bar at 0.3f.
    val progressWidth = 50.dp
    val progressHeight = 8.dp

    // The whole screen scrolls as one column, with the form card's height coming from its content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue)
            .verticalScroll(rememberScrollState()), // Scrollable content
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        // Top Info Bar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                .padding(horizontal = minorPadding()), horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back Button
            IconButton(onClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                controller.navigateUp()
            }) {
                // signupScreenTopAppBarIcon is a composable lambda held in a val, so it is called
                // here like a function.
                signupScreenTopAppBarIcon()
            }

            // Indicator Horizontal
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = majorPadding()),
                contentAlignment = Alignment.Center
            ) {
                // RoundedCornerShape(50) is a percentage, so the clip rounds the 8 dp ends into
                // full semicircles.
                LinearProgressIndicator(
                    modifier = Modifier
                        .width(progressWidth)
                        .height(progressHeight)
                        .clip(RoundedCornerShape(50))
                        .background(borderPurple),
                    progress = progressValue,
                    color = lightPurple
                )
            }

        }

        // SignIn Btn
        TopBarButton(onClick = {
            controller.navigateToSignAndClearStack()
        }, Modifier.padding(minorPadding()), stringResource(R.string.sign_in))


        // Text Element
        Text(
            text = stringResource(R.string.personal_information),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            style = MaterialTheme.typography.h2.copy(
                color = darkPurple,
                fontSize = 16.sp,
                textAlign = TextAlign.Start
            )
        )
        val annotStr = stringResource(R.string.create_your_account)

        // Normal Text
        Text(
            text = annotStr,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            style = MaterialTheme.typography.h1.copy(
                color = darkPurple,
                fontSize = 22.sp,
                textAlign = TextAlign.Start
            )
        )


        // Input Box
         Box(
             modifier = Modifier
                 .fillMaxWidth(),
             contentAlignment = Alignment.TopStart
         ) {
            // This is the white form card. All inputs, the validation and the Continue button live
            // inside it, so they share its padding and spacing.
            Column(
                modifier = Modifier
                    .background(white)
                    .fillMaxWidth()
                    .padding(commonPadding())
                ,
                verticalArrangement = Arrangement.spacedBy(minorPadding()),
                horizontalAlignment = Alignment.Start
            ) {
                // Description Text
                val descContent = stringResource(R.string.this_will_be_your_main_account)

                // Text Color
                val descContentTextColor = darkPurple

                // A highlighted note drawn on a ChampagnePink rounded background above the fields.
                Text(
                    text = descContent,
                    modifier = Modifier
                        .background(ChampagnePink, shape = RoundedCornerShape(16.dp))
                        .padding(commonPadding()),
                    style = MaterialTheme.typography.h3.copy(
                        color = descContentTextColor,
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.figtree_medium))
                    )
                )

                // FirstName (TextFieldValue)
                BoxTextFieldWithTile(
                    value = fName,
                    modifier = Modifier.fillMaxWidth(),
                    textValue = stringResource(R.string.first_name),
                    isFieldRequired = true,
                    imeAction = ImeAction.Next
                )

                // The middle name is marked required and checkFirstValidation rejects it when
                // empty, so a user without one must type something, which the hint below asks to
                // be a dash.
                BoxTextFieldWithTile(
                    value = mName,
                    modifier = Modifier.fillMaxWidth(),
                    textValue = stringResource(R.string.middle_name),
                    isFieldRequired = true,
                    imeAction = ImeAction.Next
                )

                // Dash Comment for Middle name
                Text(
                    text = stringResource(R.string.enter_dash_if_you_don_t_have_a_middle_name),
                    style = MaterialTheme.typography.h3.copy(
                        color = descContentTextColor,
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.figtree_medium))
                    )
                )

                // Done on the last text field, since the date, sex and suffix inputs below are not
                // keyboard fields.
                BoxTextFieldWithTile(
                    value = lName,
                    modifier = Modifier.fillMaxWidth(),
                    textValue = stringResource(R.string.last_name),
                    isFieldRequired = true,
                    imeAction = ImeAction.Done
                )


                // Shows birthDate.value and opens the picker on click. A picked date is stored
                // exactly as the picker callback gives it, while prefilled and searched dates go
                // through convertToAppFormat first.
                DateFieldWithTile(
                    value = birthDate.value,
                    modifier = Modifier
                        .clickable {
                            // The latest date the picker allows comes from
                            // DateUtils.get18YearAgoLongDate(), the same limit UPPInformation uses
                            // for the account holder.
                            val maxDateInMillis = DateUtils.get18YearAgoLongDate()
                            context.selectDateWithCustomMaxDate(
                                { selectedDate -> birthDate.value = selectedDate },
                                maxDateInMillis
                            )
                        },
                    textValue = stringResource(R.string.date_of_birth),
                    isRequired = true, image = R.drawable.ic_calender
                )


                // The heading is marked required to match the sex check in checkFirstValidation.
                CustomTitleText(
                    stringResource(R.string.biological_sex),
                    isRequired = true,
                    modifier = Modifier.padding(top = minorPadding())
                )

                // Two equal-width cards act as a single-choice control. Each card reads
                // selectedGender for its border width (2 dp or 1 dp), its border and fill colors,
                // and its dot image. A tap only sets that card's own value, and no tap clears the
                // choice once made.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                    verticalAlignment = Alignment.Top,
                ) {

                    // Male
                    Row(
                        modifier = Modifier
                            .weight(0.5f)
                            .border(
                                if(selectedGender == Genders.M) 2.dp else 1.dp,
                                if (selectedGender == Genders.M) lightPurple else borderPurple,
                                RoundedCornerShape(16.dp)
                            )
                            .background(
                                if (selectedGender == Genders.M) LightLavender else white,
                                RoundedCornerShape(16.dp)
                            )
                            .clip(RoundedCornerShape(16.dp))
                            .clickable { selectedGender = Genders.M }
                            .padding(commonPadding()),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {

                        // The label text is a literal, unlike the other texts here, which come
                        // from string resources.
                        Text(
                            text = "Male",
                            color = darkPurple,
                            style = MaterialTheme.typography.h3.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily(Font(R.font.figtree_regular)),
                                textAlign = TextAlign.Start
                            )
                        )

                        // The ellipse marker is composed only inside the selected card.
                        if (selectedGender == Genders.M) Image(
                            painter = painterResource(id = R.drawable.ic_ellipse),
                            contentDescription = null
                        )
                    }

                    // Female
                    Row(
                        modifier = Modifier
                            .weight(0.5f)
                            .border(
                                if(selectedGender == Genders.F) 2.dp else 1.dp,
                                if (selectedGender == Genders.F) lightPurple else borderPurple,
                                RoundedCornerShape(16.dp)
                            )
                            .background(
                                if (selectedGender == Genders.F) LightLavender else white,
                                RoundedCornerShape(16.dp)
                            )
                            .clip(RoundedCornerShape(16.dp))
                            .clickable { selectedGender = Genders.F }
                            .padding(commonPadding()),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {

                        // Mirrors the Male card, with Genders.F driving every style choice.
                        Text(
                            text = "Female",
                            color = darkPurple,
                            style = MaterialTheme.typography.h3.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily(Font(R.font.figtree_regular)),
                                textAlign = TextAlign.Start
                            )
                        )

                        if (selectedGender == Genders.F) Image(
                            painter = painterResource(id = R.drawable.ic_ellipse),
                            contentDescription = null
                        )
                    }

                }

                // Suffix Drop Down
                AutoCompleteDropDown(
                    prefix = authTitles,
                    textDefaultValue = selectedSuffix,
                    mapperForUi = { it },
                    textValue = stringResource(id = R.string.suffix),
                    onValueChangedEvent = { selectedSuffix =  it}
                )


                // Rebuilt on every recomposition from the current states, so it always matches
                // what is on screen when Continue is tapped. email, mobileNumber and username are
                // not edited here. They are copied from the carried item, so they survive this
                // step, and are null when nothing was carried.
                val signupItem = Patient(
                    fname = fName.value.text,
                    mname = mName.value.text,
                    lname = lName.value.text,
                    birthDate = birthDate.value,
                    sex =  selectedGender?.name, // "M", "F"
                    suffix = selectedSuffix,
                    email = patientFromOldScreen?.email,
                    mobileNumber =  patientFromOldScreen?.mobileNumber,
                    username = patientFromOldScreen?.username
                )

                // Validation also runs again on each recomposition, and the click handler reuses
                // the same pair. On a valid tap the Patient is written to sharedViewModel, the
                // store this screen seeds from, so a later fresh composition of this screen starts
                // from the entered values.
                val (isValid, message) = context.checkFirstValidation(signupItem)
                // Btn Element
                RoundedButtonWithProgress(modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = commonPadding()),
                    text = stringResource(R.string.continue_),
                    containerColor = if (isValid) lightPurple else borderPurple,
                    padding = Modifier.padding(minorPadding()),
                    onClick = {
                        if (!isValid) {
                            // message is the first failing rule found by checkFirstValidation.
                            coroutineScope.launch { ShowMessageSnackbar(snackState, message)() }

                        } else {
                            // Navigate
                            controller.navigate(AccountInformation)

                            // Persist the patient data to SharedViewModel
                            sharedViewModel.setSignUp(data = signupItem)

                        }
                    }
                )
            }

        }
    }
}

// validation check for First Signup Screen
fun Context.checkFirstValidation(newUser: Patient): Pair<Boolean, String> {

    // FirstName
    if (RegExp.chkEmpty(newUser.fname))
        // Checks run in a fixed order, and the first failure returns, so only one message is shown
        // at a time. For example, fname "Ann" with mname "" returns (false, middle_name_required)
        // without looking at the later fields. suffix, email, mobileNumber and username are never
        // checked.
        return Pair(false, getString(R.string.first_name_required))

    // MiddleName
 if (RegExp.chkEmpty(newUser.mname))
            return Pair(false, getString(R.string.middle_name_required))


    // LastName
    if (RegExp.chkEmpty(newUser.lname))
        // Reached only when both first and middle names passed.
        return Pair(false, getString(R.string.last_name_required))

    // Birthday
    if (RegExp.chkEmpty(newUser.birthDate))
        // birthDate holds the display string, so this only checks that some date is present. The
        // allowed range comes from the picker's max date.
        return Pair(false, getString(R.string.date_of_birth_required))

    // Biological Sex
    if (RegExp.chkEmpty(newUser.sex))
        // sex carries selectedGender?.name, which is null until a card is tapped or a value is
        // loaded.
        return Pair(false, getString(R.string.select_your_biological_sex))

    // The "All Valid" text is returned, but the click handler shows a message only on the invalid
    // branch.
    return Pair(true, "All Valid") // Valid State
}

/**
 * Draws ic_back_icon with a content description. SignupScreen uses it as the content of its back
 * button.
 */
val signupScreenTopAppBarIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_back_icon),
        contentDescription = "Back Button"
    )
}
