/*
 * Lets a patient view and edit their personal profile, then save it through HomeViewModel. The
 * saved profile arrives through getUserInfoUIState and is copied into local Compose state, which
 * the form fields then edit. AuthViewModel supplies the dropdown lists: provinces, civil statuses
 * and blood groups load on entry, and cities and barangays are fetched whenever the selected
 * province or city id changes. Pressing Save packs the local state into a UserUpdateInfo, and
 * updateUserInfoUIState then drives the spinner, an error snackbar or leaving the screen. Proof
 * images are picked in a bottom sheet, and selectedImageType must be set before navigating so the
 * upload result lands in the right slot.
 */
package com.bralerix.patientapp.profile

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.bralerix.patientapp.AppConstants
import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Barangays
import com.bralerix.patientapp.model.Cities
import com.bralerix.patientapp.model.CivilStatuses
import com.bralerix.patientapp.model.Provinces
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.model.UserUpdateInfo
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.AutoCompleteDropDown
import com.bralerix.patientapp.ui.composeElements.dropDownWithoutBorder
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.TextFieldWithTitle
import com.bralerix.patientapp.ui.composeElements.commonUtils.TextWithNoBorder
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.SelectImageBottomSheet
import com.bralerix.patientapp.ui.navigation.ZoomableImage
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.typography
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.DateUtils
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.calculateAge
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.getGenderList
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.selectDateWithCustomMaxDate
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.viewmodel.HomeViewModel
import kotlinx.coroutines.launch

/**
 * Every form field is backed by local remembered state that is seeded once from the fetched
 * profile, so edits persist across recompositions and reach the view model only when Save is
 * pressed.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PersonalInformationScreen(
    authViewModel: AuthViewModel,
    homeViewModel: HomeViewModel
) {
    val navController: NavHostController = LocalNavController.current
    // Mirrors updateUserInfoUIState's Loading case and decides whether the header shows the
    // spinner or the Save button.
    var isLoading by remember {
        mutableStateOf(false)
    }
    // Snackbars are launched in this remembered scope rather than in an effect's own coroutine, so
    // a snackbar keeps showing even when the effect's key changes and that coroutine is cancelled.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val snackState = LocalSnackBarHostState.current
    // The Idle initial value means the effect below sees a defined state before the first
    // emission, and collection pauses while the lifecycle is below STARTED.
    val updateUserInfoUIState by
        homeViewModel.updateUserInfoUIState.collectAsStateWithLifecycle(UIState.Idle)
    // Holds the last fetched profile record and stays null until getUserInfoUIState succeeds.
    // While it is null, Save sends a null patientID and the civil-status preselection finds no
    // match.
    var userData by remember {
        mutableStateOf<UserData?>(null)
    }
    // Read fresh on every recomposition; only its two image URLs are used, to seed the proof
    // images.
    val userState = homeViewModel.userUIState.collectAsStateWithLifecycle().value.userData
    val haptic = LocalHapticFeedback.current
    val signupDropdownDetailsUIState by
        authViewModel.signupDropdownDetailsUIState.collectAsStateWithLifecycle()
    val getBarangaysUIState by authViewModel.getBarangaysUIState.collectAsStateWithLifecycle()
    val getCitiesUIState by authViewModel.getCitiesUIState.collectAsStateWithLifecycle()

    // This list and the other dropdown lists start empty and are replaced from the view-model
    // Success states during composition. Until then their dropdowns offer nothing.
    var cityList by remember {
        mutableStateOf<List<Cities>>(emptyList())
    }
    var barangayList by remember {
        mutableStateOf<List<Barangays>>(emptyList())
    }
    var bloodGroupList by remember {
        mutableStateOf<List<String>>(emptyList())
    }
    var provinceList by remember {
        mutableStateOf<List<Provinces>>(emptyList())
    }
    // Built once per composition; each entry's key is what gets stored and sent, and its name is
    // what the dropdown shows.
    val genderList = remember { getGenderList(context) }
    // Fixed suffix options; the saved suffix is matched against them without regard to case
    // further down.
    val suffixList = remember { listOf("Mr", "Mrs", "Ms") }
    var civilStatusList by remember {
        mutableStateOf<List<CivilStatuses>>(emptyList())
    }
    // Holds an image URL, set either from the saved profile or from an upload result.
    var seniorCitizenImage by remember {
        mutableStateOf("")
    }
    var pwdImage by remember {
        mutableStateOf("")
    }
    // Text inputs are kept as MutableState<TextFieldValue> objects rather than delegated vars, so
    // TextFieldWithTitle can write user edits straight back into them.
    val street = remember {
        mutableStateOf(TextFieldValue(""))
    }
    // Kept in the display format produced by DateUtils. It is sent as-is on Save, and age is
    // always recomputed from it rather than typed.
    var dob by remember {
        mutableStateOf("")
    }
    var age by remember {
        mutableStateOf("")
    }
    val firstName = remember {
        mutableStateOf(TextFieldValue())
    }
    val middleName = remember {
        mutableStateOf(TextFieldValue())
    }
    val occupation = remember {
        mutableStateOf(TextFieldValue())
    }
    val lastName = remember {
        mutableStateOf(TextFieldValue())
    }
    // Suffix, sex and blood type are held as plain strings; sex holds the gender key, not the
    // shown name.
    var suffix by remember {
        mutableStateOf("")
    }
    var gender by remember {
        mutableStateOf("")
    }
    var selectedCivilStatus by remember {
        mutableStateOf<CivilStatuses?>(null)
    }
    var bloodgroup by remember {
        mutableStateOf("")
    }
    // The province, city and barangay are held as whole objects. Their ids key the effects that
    // fetch the next level and are what Save sends.
    var selectedProvince by remember {
        mutableStateOf<Provinces?>(null)
    }
    var selectedCity by remember {
        mutableStateOf<Cities?>(null)
    }
    var selectedBarangay by remember {
        mutableStateOf<Barangays?>(null)
    }
    val getUserInfoUIState by
        homeViewModel.getUserInfoUIState.collectAsStateWithLifecycle(UIState.Idle)
    // Records which proof slot a pending upload belongs to. A card click sets it before the bottom
    // sheet opens.
    var selectedImageType by remember {
        mutableStateOf("")
    }
    val updateImageUIState by
        homeViewModel.updateImageUIState.collectAsStateWithLifecycle(UIState.Idle)

    // Stores the uploaded proof image URL for the type that was picked
    LaunchedEffect(updateImageUIState) {
        // Reacts to every new upload state, so each successful upload overwrites only the slot
        // named by selectedImageType.
        when (val state = updateImageUIState) {
            is UIState.Success -> {
                // The initial empty string, or any other value than the two proof constants,
                // leaves both image URLs unchanged.
                when (selectedImageType) {
                    AppConstants.Strings.PWD_PROOF -> {
                        pwdImage = state.data
                    }

                    AppConstants.Strings.SENIOR_CITIZEN_PROOF -> {
                        seniorCitizenImage = state.data
                    }
                }
            }

            is UIState.Error -> {
                // The error message is shown in the remembered scope for the same reason as the
                // other snackbars, so cancelling this effect does not cut it short.
                coroutineScope.launch {
                    snackState.showSnackbar(state.message)
                }
            }

            else -> {}
        }
    }
    // Runs whenever getUserInfoUIState changes, but only a Success copies values. A repeated
    // Success therefore overwrites any unsaved edits in the fields.
    LaunchedEffect(getUserInfoUIState) {
        val state = getUserInfoUIState
        if (state is UIState.Success) {
            userData = state.data
            println("<top>.PersonalInformationScreen.citizen:: ${userState?.citizenImage}")
            println("<top>.PersonalInformationScreen.pwd:: ${userState?.pwdImage}")
            firstName.value = TextFieldValue(userData?.firstName ?: "")
            middleName.value = TextFieldValue(userData?.middleName ?: "")
            lastName.value = TextFieldValue(userData?.lastName ?: "")
            occupation.value = TextFieldValue(userData?.occupation ?: "")
            street.value = TextFieldValue(userData?.street ?: "")
            // The proof URLs come from userState (the userUIState record), not from the fetched
            // userData. If userState is null, both become empty strings.
            pwdImage = userState?.pwdImage ?: ""
            seniorCitizenImage = userState?.citizenImage ?: ""
            suffix = userData?.suffix ?: ""
            gender = userData?.sex ?: ""
            bloodgroup = userData?.bloodType ?: ""
            // If convertToAppFormat returns null, dob falls back to the raw birthDate, and to an
            // empty string when that is null too.
            dob = DateUtils.convertToAppFormat(userData?.birthDate ?: "")
                ?: userData?.birthDate
                ?: ""
            // Age is derived from the already converted dob, the same way the date picker callback
            // derives it.
            age = updateAge(dob)
            // Builds entity objects from the saved ids and names so the autocomplete fields show
            // the saved place before any list loads. Assigning the province and city changes their
            // ids, which fires the effects below that fetch cities and barangays.
            selectedBarangay = Barangays(userData?.barangayID, userData?.barangay)
            selectedCity = Cities(userData?.cityID, userData?.city, userData?.zipcode)
            selectedProvince = Provinces(userData?.provinceID, userData?.province)
        }
    }
    // The keyed Unit effect requests the dropdown details (provinces, civil statuses, blood
    // groups) once, when the screen enters composition.
    LaunchedEffect(Unit) {
        authViewModel.signupDropdownDetails()
    }
    // Keyed on the id rather than the object, so picking the same province again or rebuilding it
    // with the same id does not refetch. A null id fetches nothing, and cityList keeps its last
    // contents.
    LaunchedEffect(selectedProvince?.id) {
        selectedProvince?.id?.let {
            authViewModel.getCities(it)
        }
    }
    // Works the same way for barangays. After a province change clears the city, barangayList
    // keeps its old entries until a new city is chosen.
    LaunchedEffect(selectedCity?.id) {
        selectedCity?.id?.let {
            authViewModel.getBarangays(it)
        }
    }

    // This block and the two below run during composition and copy each Success payload into the
    // local lists on every recomposition. Error, Idle and Loading leave the previous lists in
    // place.
    when (val state = signupDropdownDetailsUIState) {
        is UIState.Error -> {}
        UIState.Idle -> {}
        UIState.Loading -> {}
        is UIState.Success -> {
            provinceList = state.data.provinces
            civilStatusList = state.data.civilStatus
            bloodGroupList = state.data.bloodGroups
            // Preselect the user's civil status without overriding a later choice
            if (selectedCivilStatus == null) {
                // userData may still be null on the first Success, so find can return null. The
                // check then repeats on later recompositions until a key matches exactly; this
                // equals comparison is case-sensitive.
                selectedCivilStatus = civilStatusList.find { it.key.equals(userData?.civilStatus) }
            }
        }
    }
    when (val state = getBarangaysUIState) {
        is UIState.Error -> {}
        UIState.Idle -> {}
        UIState.Loading -> {}
        is UIState.Success -> {
            barangayList = state.data
        }
    }
    when (val state = getCitiesUIState) {
        is UIState.Error -> {}
        UIState.Idle -> {}
        UIState.Loading -> {}
        is UIState.Success -> {
            cityList = state.data
        }
    }

    // Turns the save request's state into UI: a spinner while loading, a snackbar on error, and
    // navigateUp back to the previous screen on success.
    LaunchedEffect(updateUserInfoUIState) {
        when (val state = updateUserInfoUIState) {
            is UIState.Idle -> {
                isLoading = false
            }

            is UIState.Loading -> {
                isLoading = true
            }

            is UIState.Error -> {
                isLoading = false
                // The message is captured before launching, so the snackbar coroutine does not
                // depend on the state variable afterward.
                val message = state.message
                coroutineScope.launch {
                    snackState.showSnackbar(message)
                }
            }

            is UIState.Success -> {
                isLoading = false
                navController.navigateUp()
            }
        }
    }

    // Arranges a fixed header row above a scrolling form on the AliceBlue background.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        // The top app bar window insets become padding here so the header clears the system bars.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                .padding(horizontal = minorPadding()),
            horizontalArrangement = Arrangement.spacedBy(minorPadding()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Goes back without saving, so local edits are discarded; the haptic feedback fires
            // before navigation.
            IconButton(onClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                navController.navigateUp()
            }) {
                Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
            }
            // The title takes the width left over by the other items through weight(1f) and stays
            // on one line. basicMarquee with Int.MAX_VALUE iterations keeps it scrolling when it
            // does not fit.
            Text(
                text = stringResource(R.string.personal_information),
                modifier = Modifier
                    .weight(1f)
                    .basicMarquee(iterations = Int.MAX_VALUE),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = typography.h1.copy(color = darkPurple, fontSize = 18.sp)
            )
            // While a save is in progress the spinner replaces the Save button, so Save cannot be
            // pressed again until the state leaves Loading.
            if (isLoading) {
                ProgressComposable(Modifier)
            } else {
                RoundedButtonWithProgress(
                    modifier = Modifier
                        .padding(horizontal = minorPadding())
                        .weight(0.25f),
                    text = stringResource(R.string.save),
                    backgroundColor = lightPurple,
                    textModifier = Modifier.padding(minorPadding())
                ) {
                    // The first argument lists the field names being sent. The positional values
                    // after it follow that order. Name and occupation text is trimmed, but street
                    // is sent as typed. The province, city, barangay and civil-status ids are null
                    // when nothing is selected, and dob is sent in the display format it is held
                    // in.
                    homeViewModel.updateUserProfileInfo(
                        UserUpdateInfo(
                            "fname,mname,lname,suffix,birthDate,sex,civilStatus,occupation,bloodType,street,provinceID,cityID,barangayID",
                            firstName.value.text.trim(),
                            middleName.value.text.trim(),
                            lastName.value.text.trim(),
                            suffix,
                            dob,
                            gender,
                            selectedCivilStatus?.key,
                            occupation.value.text.trim(),
                            bloodgroup,
                            street.value.text,
                            selectedProvince?.id,
                            selectedCity?.id,
                            selectedBarangay?.id,
                            patientID = userData?.patientID
                        )
                    )
                }
            }
        }

        // With weight(1f) the form fills the height below the header, and it scrolls when the
        // fields do not fit.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .background(white),
            verticalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            TextFieldWithTitle(
                Modifier.padding(horizontal = commonPadding()),
                stringResource(R.string.first_name),
                textState = firstName,
                imeAction = ImeAction.Next
            )
            TextFieldWithTitle(
                Modifier.padding(horizontal = commonPadding()),
                stringResource(R.string.middle_name),
                textState = middleName,
                imeAction = ImeAction.Next
            )
            TextFieldWithTitle(
                Modifier.padding(horizontal = commonPadding()),
                stringResource(R.string.last_name),
                textState = lastName,
                imeAction = ImeAction.Next
            )
            // Suffix and biological sex sit side by side, each taking half the row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = minorPadding()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The shown value is matched without regard to case, so a saved "mrs" shows as
                // "Mrs". A suffix not in the list shows blank, but suffix keeps the saved value
                // until the user picks another.
                dropDownWithoutBorder(
                    Modifier.weight(0.5f),
                    suffixList,
                    suffixList.find { it.equals(suffix, ignoreCase = true) } ?: "",
                    { it },
                    stringResource(R.string.suffix)
                ) { selected ->
                    suffix = selected
                }
                // The dropdown shows gender names but stores the selected entry's key. The saved
                // sex is matched against keys without regard to case.
                dropDownWithoutBorder(
                    Modifier.weight(0.5f),
                    genderList,
                    genderList.find { it.key.equals(gender, ignoreCase = true) }?.name ?: "",
                    { it.name },
                    stringResource(R.string.biological_sex)
                ) { selected ->
                    gender = selected.key
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tapping the birth date opens a date picker capped at
                // DateUtils.get18YearAgoLongDate(). Its callback sets dob and recomputes age
                // together, so the two stay in step.
                TextWithNoBorder(
                    Modifier
                        .weight(0.5f)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = true, color = lightPurple),
                            onClick = {
                                context.selectDateWithCustomMaxDate(
                                    { selectedDate ->
                                        dob = selectedDate
                                        age = updateAge(dob)
                                    },
                                    DateUtils.get18YearAgoLongDate()
                                )
                            }
                        )
                        .padding(horizontal = commonPadding()),
                    dob,
                    stringResource(R.string.dob)
                )
                // Age is read-only. The clickable with an empty onClick gives the same ripple as
                // the birth-date field but does nothing.
                TextWithNoBorder(
                    Modifier
                        .weight(0.5f)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = true, color = lightPurple),
                            onClick = {}
                        )
                        .padding(horizontal = commonPadding()),
                    age,
                    stringResource(R.string.age)
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The selected value and each item's label are both resolved by finding the entry
                // in civilStatusList with a matching key and taking its value. An unmatched key
                // shows as an empty string.
                dropDownWithoutBorder(
                    Modifier.weight(0.5f),
                    civilStatusList,
                    civilStatusList.find { it.key.equals(selectedCivilStatus?.key) }?.value ?: "",
                    { item ->
                        civilStatusList.find { it.key.equals(item.key) }?.value ?: ""
                    },
                    stringResource(R.string.civil_Status),
                    true
                ) { selected ->
                    selectedCivilStatus = selected
                }
                // Shows the raw bloodgroup string, even when it is not one of the loaded blood
                // groups.
                dropDownWithoutBorder(
                    Modifier.weight(0.5f),
                    bloodGroupList,
                    bloodgroup,
                    { it },
                    stringResource(R.string.blood_Type)
                ) { selectedBloodType ->
                    bloodgroup = selectedBloodType
                }
            }
            TextFieldWithTitle(
                Modifier.padding(horizontal = commonPadding()),
                stringResource(R.string.occupation),
                textState = occupation,
                imeAction = ImeAction.Next
            )
            // ImeAction.Done on the street field ends the keyboard's Next chain through the text
            // fields.
            TextFieldWithTitle(
                Modifier.padding(horizontal = commonPadding()),
                stringResource(R.string.house_No_Street),
                textState = street,
                imeAction = ImeAction.Done
            )
            // Choosing a different province clears city and barangay, since they belong to the old
            // one. Assigning the new province then changes its id and triggers the city fetch.
            AutoCompleteDropDown(
                Modifier.padding(horizontal = commonPadding()),
                provinceList,
                selectedProvince?.name ?: "",
                { it.name.orEmpty() },
                stringResource(R.string.province),
                textFieldModifier = Modifier.padding(horizontal = commonPadding())
            ) { selected ->
                if (selected.id != selectedProvince?.id) {
                    selectedCity = null
                    selectedBarangay = null
                }
                selectedProvince = selected
            }
            // Choosing a different city clears only the barangay. Picking the same city again
            // keeps it.
            AutoCompleteDropDown(
                Modifier.padding(horizontal = commonPadding()),
                cityList,
                selectedCity?.city ?: "",
                { it.city.orEmpty() },
                stringResource(R.string.city_municipal),
                textFieldModifier = Modifier.padding(horizontal = commonPadding())
            ) { selected ->
                if (selected.id != selectedCity?.id) {
                    selectedBarangay = null
                }
                selectedCity = selected
            }
            // Barangay is the last level of the cascade, so picking one clears nothing.
            AutoCompleteDropDown(
                Modifier.padding(horizontal = commonPadding()),
                barangayList,
                selectedBarangay?.barangay ?: "",
                { it.barangay.orEmpty() },
                stringResource(R.string.barangay),
                textFieldModifier = Modifier.padding(horizontal = commonPadding())
            ) { selected ->
                selectedBarangay = selected
            }
            // Two equal-width columns, one per proof type. Each has a card that uploads and a text
            // that opens the current image.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = commonPadding()),
                horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.senior_Citizen_Proof),
                        modifier = Modifier.padding(minorPadding()),
                        color = darkPurple,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.h3.copy(fontSize = 14.sp)
                    )
                    Card(
                        modifier = Modifier
                            .aspectRatio(1.5f)
                            .background(white)
                            .clip(RoundedCornerShape(10.dp))
                            .border(1.dp, borderPurple, RoundedCornerShape(10.dp))
                            .clickable {
                                // The type must be set before navigating; otherwise the upload
                                // effect would not know which slot to fill.
                                selectedImageType = AppConstants.Strings.SENIOR_CITIZEN_PROOF
                                navController.navigate(
                                    SelectImageBottomSheet(AppConstants.Strings.SENIOR_CITIZEN_PROOF)
                                )
                            }
                    ) {
                        LoadImageUrlWithPlaceHolder(
                            Modifier
                                .size(80.dp)
                                .padding(minorPadding())
                                .clip(RoundedCornerShape(12.dp)),
                            seniorCitizenImage,
                            R.drawable.ic_doc,
                            ContentScale.FillBounds,
                            true
                        )
                    }
                    Text(
                        text = stringResource(R.string.click_to_view),
                        modifier = Modifier
                            .padding(minorPadding())
                            .clickable {
                                // Opens the viewer with whatever URL is currently held, which is
                                // an empty string if no image has been loaded or uploaded.
                                navController.navigate(ZoomableImage(seniorCitizenImage, false))
                            },
                        color = darkPurple,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.h3.copy(fontSize = 14.sp)
                    )
                }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.PWD_Proof),
                        modifier = Modifier.padding(minorPadding()),
                        color = darkPurple,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.h3.copy(fontSize = 14.sp)
                    )
                    Card(
                        modifier = Modifier
                            .aspectRatio(1.5f)
                            .background(white)
                            .clip(RoundedCornerShape(10.dp))
                            .border(1.dp, borderPurple, RoundedCornerShape(10.dp))
                            .clickable {
                                // Marks the pending upload as a PWD proof before the bottom sheet
                                // opens, for the same reason as the senior citizen card.
                                selectedImageType = AppConstants.Strings.PWD_PROOF
                                navController.navigate(
                                    SelectImageBottomSheet(AppConstants.Strings.PWD_PROOF)
                                )
                            }
                    ) {
                        LoadImageUrlWithPlaceHolder(
                            Modifier
                                .size(80.dp)
                                .padding(minorPadding())
                                .clip(RoundedCornerShape(12.dp)),
                            pwdImage,
                            R.drawable.ic_doc,
                            ContentScale.FillBounds,
                            true
                        )
                    }
                    Text(
                        text = stringResource(R.string.click_to_view),
                        modifier = Modifier
                            .padding(minorPadding())
                            .clickable {
                                // Opens the viewer with the current PWD image URL, which may be
                                // empty.
                                navController.navigate(ZoomableImage(pwdImage, false))
                            },
                        color = darkPurple,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.h3.copy(fontSize = 14.sp)
                    )
                }
            }
        }
    }
}

/**
 * Delegates straight to calculateAge with the dob string as held on screen. The returned string
 * goes into the age field unchanged, both when the profile loads and after a date is picked.
 */
fun updateAge(newBirthDate: String): String {
    return calculateAge(newBirthDate)
}
