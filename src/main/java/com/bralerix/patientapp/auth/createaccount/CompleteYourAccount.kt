/*
 * Shows a scrollable form that collects the remaining profile details (civil status, blood type,
 * province, city, barangay, street address, occupation and company) for either the signed-in user
 * or a family member, then submits them through AuthViewModel. Dropdown options come from three
 * view model state flows. A one-time request supplies provinces, civil statuses and blood groups,
 * and a new request for cities or barangays follows each change of the selected province or city
 * id. The form's state is held in remembered MutableState holders, read and written through small
 * private helpers. A tap on Continue validates the four required ids, and only a success that
 * follows this screen's own submit navigates onward.
 */
package com.bralerix.patientapp.auth.createaccount

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch

import com.bralerix.patientapp.R
import com.bralerix.patientapp.TopBarButton
import com.bralerix.patientapp.RegExp
import com.bralerix.patientapp.model.Barangays
import com.bralerix.patientapp.model.Cities
import com.bralerix.patientapp.model.CivilStatuses
import com.bralerix.patientapp.model.CompleteUserAccount
import com.bralerix.patientapp.model.Provinces
import com.bralerix.patientapp.model.SignupDropdownDetails
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.AutoCompleteDropDown
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.BoxTextFieldWithTile
import com.bralerix.patientapp.ui.navigation.AddNewMember
import com.bralerix.patientapp.ui.navigation.BookConsultationFirstScreen
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.AuthViewModel
import androidx.compose.foundation.Image
import androidx.compose.ui.res.painterResource

/**
 * memberId being non-null switches the screen to a member's account (isCF "1"). fromSignUp picks a
 * Skip button or a back arrow, and also picks the destination reached after a successful submit.
 */
@Composable
fun CompleteYourAccount(
    authViewModel: AuthViewModel,
    fromSignUp : Boolean,
    memberId: String? = null
) {

    // Stays empty until the dropdown-details request succeeds, so the province dropdown offers no
    // choices before then.
    val provinceList = remember {
        mutableStateOf<List<Provinces>>(listOf())
    }

    // Null until the user picks a province; its id is the key of the LaunchedEffect that requests
    // cities.
    val selectedProvince = remember {
        mutableStateOf<Provinces?>(null)
    }

    // Replaced as a whole by each successful cities response and never cleared here, so the
    // previous list remains until a new response replaces it.
    val cityList = remember {
        mutableStateOf<List<Cities>>(listOf())
    }

    // Reset to null when a different province is picked; its id keys the barangay request.
    val selectedCities = remember {
        mutableStateOf<Cities?>(null)
    }

    val barangayList = remember {
        mutableStateOf<List<Barangays>>(listOf())
    }

    val selectedBarangay = remember {
        mutableStateOf<Barangays?>(null)
    }

    val civilStatusList = remember {
        mutableStateOf<List<CivilStatuses>>(listOf())
    }

    val selectedCivilStatus = remember {
        mutableStateOf<CivilStatuses?>(null)
    }

    // Blood types are plain strings, shown and submitted as they are.
    val bloodTypeList = remember {
        mutableStateOf<List<String>>(listOf())
    }
    val selectedBloodType = remember {
        mutableStateOf<String?>(null)
    }
    val context = LocalContext.current

    // Mirrors completeAccountUIState. It is true only while that state is Loading, and it drives
    // the progress indicator on the Continue button.
    val isLoading = remember {
        mutableStateOf(false)
    }

    val coroutineScope = rememberCoroutineScope()
    val snackState = LocalSnackBarHostState.current

    val address = remember {
        mutableStateOf(TextFieldValue())
    }

    val occupation = remember {
        mutableStateOf(TextFieldValue())
    }

    val companyName = remember {
        mutableStateOf(TextFieldValue())
    }

    // "1" when completing the account of a family member, "0" for the user's own account
    val isCF = if (memberId != null) "1" else "0"

    val navController = LocalNavController.current

    val showButton = remember {
        mutableStateOf(false)
    }

    // Keyed on Unit, so the dropdown details are requested once each time this screen enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        authViewModel.signupDropdownDetails()
    }

    // Restarts only when the province id changes; a null id skips the call. For example, picking
    // province id "12" calls getCities("12"). Picking the same province again leaves the key
    // unchanged, so no new request is made.
    LaunchedEffect(selectedProvince.value?.id) {
        selectedProvince.value?.id?.let { authViewModel.getCities(it) }
    }

    // Works the same way for barangays. When a province change resets the city to null, this
    // effect restarts with a null id and does nothing.
    LaunchedEffect(selectedCities.value?.id) {
        selectedCities.value?.id?.let { authViewModel.getBarangays(it) }
    }

    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED.
    val signupDropdownDetailsUIState by authViewModel.signupDropdownDetailsUIState.collectAsStateWithLifecycle()

    // Error, Idle and Loading leave the lists untouched; only Success fills all three lists at
    // once.
    LaunchedEffect(signupDropdownDetailsUIState){
        when(signupDropdownDetailsUIState){
            is UIState.Error -> {
            }
            UIState.Idle -> {

            }
            UIState.Loading -> {
            }
            is UIState.Success -> {
                // The explicit cast is needed because a delegated (by) property cannot be
                // smart-cast.
                val data = (signupDropdownDetailsUIState as UIState.Success<SignupDropdownDetails>).data
                provinceList.value = data.provinces
                civilStatusList.value = data.civilStatus
                bloodTypeList.value = data.bloodGroups
            }
        }

    }

    val getCitiesUIState by authViewModel.getCitiesUIState.collectAsStateWithLifecycle()

    // Unlike the dropdown details, this runs in the composition body and reassigns cityList on
    // every recomposition while Success holds. The default structural-equality policy of
    // mutableStateOf ignores an equal value, so these writes do not trigger recomposition again.
    when(getCitiesUIState){
        is UIState.Error -> {
        }
        UIState.Idle -> {

        }
        UIState.Loading -> {
        }
        is UIState.Success -> {
            val data = (getCitiesUIState as UIState.Success<List<Cities>>).data
            cityList.value = data
        }
    }

    val getBarangaysUIState by authViewModel.getBarangaysUIState.collectAsStateWithLifecycle()

    when(getBarangaysUIState){
        is UIState.Error -> {
        }
        UIState.Idle -> {

        }
        UIState.Loading -> {
        }
        is UIState.Success -> {
            // Works the same way as the cities branch above, and replaces the whole barangay list.
            val data = (getBarangaysUIState as UIState.Success<List<Barangays>>).data
            barangayList.value = data
        }
    }

    val completeAccountUIState by authViewModel.completeAccountUIState.collectAsStateWithLifecycle()

    // Set when this screen submits, so only a result of its own request leads onward.
    val submitted = rememberSaveable {
        // rememberSaveable keeps the flag across configuration changes. A submit made before a
        // rotation still leads onward when its Success arrives afterwards.
        mutableStateOf(false)
    }

    // Keyed on the state value, so each new state runs this block once.
    LaunchedEffect(completeAccountUIState){
        when(completeAccountUIState){
            is UIState.Error -> {
                isLoading.value = false
                val errorMessage = (completeAccountUIState as UIState.Error).message
                // Runs in the remembered scope rather than in the effect's own coroutine, so a
                // later state change that restarts this effect does not cancel the snackbar.
                coroutineScope.launch {
                    snackState.showSnackbar(errorMessage)
                }
            }
            UIState.Idle -> {
                isLoading.value = false
            }
            UIState.Loading -> {
                isLoading.value = true
            }
            is UIState.Success -> {
                isLoading.value = false
                if (!submitted.value) return@LaunchedEffect
                // Cleared before navigating, so a Success that is delivered again cannot navigate
                // a second time.
                submitted.value = false
                if(fromSignUp){
                    // Popping up to the graph id with inclusive clears the whole back stack, so
                    // Back from AddNewMember does not return to the sign-up flow.
                    navController.navigate(route = AddNewMember(
                        fromSignUp = true,
                        isUniqueCode = false
                    )) {
                        popUpTo(navController.graph.id) { inclusive = true }
                    }
                }else{
                    // launchSingleTop stops repeated successes from stacking copies of the
                    // consultation screen.
                    navController.navigate(route = BookConsultationFirstScreen) {
                        launchSingleTop = true
                    }
                }
            }
        }

    }

    // The outer column scrolls and is padded by the top app bar window insets.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue)
            .verticalScroll(rememberScrollState())
            .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
            .padding(top = minorPadding()),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        // In the sign-up flow the Skip button sits at the end; otherwise the back arrow sits at
        // the start.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = if(fromSignUp) Alignment.CenterEnd else Alignment.CenterStart
        ) {
            if (fromSignUp){
                // Skip marks the details as skipped, then opens AddNewMember with the same
                // arguments the success path uses (fromSignUp true, isUniqueCode false). Unlike
                // that path, it does not pop the back stack.
                TopBarButton(
                    onClick = {
                        authViewModel.setDetailSkipped()
                        navController.navigate(route = AddNewMember(true, false))
                    },
                    modifier = Modifier.padding(horizontal = commonPadding()),
                    displayText = stringResource(id = R.string.skip)
                )
            }else{
                IconButton(onClick = { navController.navigateUp() }) {
                    Icon(imageVector = Icons.Default.ArrowBack,
                        contentDescription = "back",
                        tint = darkPurple)
                }
            }
        }

        // Both headings choose member-specific strings when isCF is "1".
        Text(text = stringResource(id = if (isCF == "1")R.string.member_account_information else R.string.account_information),
            modifier = Modifier.fillMaxWidth().padding(horizontal = commonPadding()),
            style = MaterialTheme.typography.h2.copy(color = darkPurple, fontSize = 16.sp, textAlign = TextAlign.Start))

        Text(text =  stringResource(id = if (isCF == "1")R.string.complete_account_information else R.string.complete_your_account),
            modifier = Modifier.fillMaxWidth().padding(horizontal = commonPadding()),
            style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 22.sp, textAlign = TextAlign.Start))

        Box(modifier = Modifier
            .fillMaxSize()
            .weight(1f)
            .verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.TopStart){
            Column(modifier = Modifier
                .background(white)
                .fillMaxWidth()
                .padding(commonPadding()),
                verticalArrangement = Arrangement.spacedBy(minorPadding()),
                horizontalAlignment = Alignment.Start){


                // getValue turns an option into its display text, and a null value shows as an
                // empty string. "Select" is the placeholder until a choice is made.
                AutoCompleteDropDown(
                    getValue = { it.value ?: "" },
                    title = stringResource(id = R.string.civil_status),
                    options = getCivilStatusList(civilStatusList),
                    defaultValue = selectedCivilStatus.value?.value ?: "Select",
                    required = true,
                    onOptionsSelected = remember(selectedCivilStatus) {
                        { actual -> setSelectedCivilStatus(selectedCivilStatus,actual) }
                    },
                )

                AutoCompleteDropDown(
                    getValue = { it },
                    title = stringResource(id = R.string.blood_type),
                    options = getBloodTypeList(bloodTypeList),
                    defaultValue = selectedBloodType.value ?: "Select",
                    onOptionsSelected = remember(selectedBloodType) {
                        { actual -> setSelectedBloodType(selectedBloodType,actual) }
                    },
                )

                AutoCompleteDropDown(
                    getValue = { it.name ?: "" },
                    title = stringResource(id = R.string.province),
                    options = getProvinceList(provinceList),
                    defaultValue = selectedProvince.value?.name ?: "Select",
                    required = true,
                    onOptionsSelected = remember(selectedProvince, selectedCities) {
                        { actual ->
                            // A different province invalidates the chosen city
                            if (getSelectedProvince(selectedProvince) != actual) {
                                setSelectedCity(selectedCities, null)
                            }
                            setSelectedProvince(selectedProvince,actual)
                        }
                    },
                )

                AutoCompleteDropDown(
                    getValue = { it.city ?: "" },
                    title = stringResource(id = R.string.city_municipal),
                    options = getCityList(cityList),
                    defaultValue = selectedCities.value?.city ?: "Select",
                    required = true,
                    onOptionsSelected = remember(selectedCities, selectedBarangay) {
                        { actual ->
                            // A different city invalidates the chosen barangay
                            if (getSelectedCity(selectedCities) != actual) {
                                setSelectedBarangay(selectedBarangay, null)
                            }
                            setSelectedCity(selectedCities,actual)
                        }
                    },
                )

                AutoCompleteDropDown(
                    getValue = { it.barangay ?: "" },
                    title = stringResource(id = R.string.barangay),
                    options = getBarangayList(barangayList),
                    defaultValue = selectedBarangay.value?.barangay ?: "Select",
                    required = true,
                    onOptionsSelected = remember(selectedBarangay) {
                        { actual -> setSelectedBarangay(selectedBarangay,actual) }
                    },
                )

                // The three text fields write into their holders. They are free text, and none of
                // them is checked before submit.
                BoxTextFieldWithTile(modifier = Modifier.fillMaxWidth(), tileName = stringResource(id = R.string.address), message = address, nextIconAction = ImeAction.Next)

                BoxTextFieldWithTile(modifier = Modifier.fillMaxWidth(), tileName = stringResource(id = R.string.occupation), message = occupation, nextIconAction = ImeAction.Next)

                BoxTextFieldWithTile(modifier = Modifier.fillMaxWidth(), tileName = stringResource(id = R.string.company_name), message = companyName, nextIconAction = ImeAction.Done)

                // Rebuilt on every recomposition from the current selections, so the onClick
                // lambda always submits the latest values. Any unselected dropdown becomes an
                // empty string, which validation then catches for the four required ids.
                val userAccount =  CompleteUserAccount(
                    civilStatus = getSelectedCivilStatus(selectedCivilStatus)?.key ?: "",
                    provinceID = getSelectedProvince(selectedProvince)?.id ?: "",
                    cityID = getSelectedCity(selectedCities)?.id ?: "",
                    barangayID = getSelectedBarangay(selectedBarangay)?.id ?: "",
                    bloodType = getSelectedBloodType(selectedBloodType) ?: "",
                    street = address.value.text,
                    occupation = occupation.value.text,
                    companyName = companyName.value.text,
                    memberId = memberId,
                    isMember = isCF)

                // The Continue button shows progress while isLoading is true.
                RoundedButtonWithProgress(modifier = Modifier.fillMaxWidth().padding(vertical = commonPadding()),
                    buttonText = stringResource(id = R.string.continue_),
                    buttonColor = lightPurple,
                    isLoading = getIsLoading(isLoading),
                    padding = Modifier.padding(minorPadding()),
                    onClick = {
                        val (isValid,msg) = context.checkCompleteUserValidation(userAccount)
                        setShowButton(showButton,isValid)
                        if(isValid){
                            // Must be set before completeAccount is called, so the flag is already
                            // true when the Success state for this request arrives.
                            submitted.value = true
                            authViewModel.completeAccount(userAccount)
                        }else{
                            // On a failed check, only the first failing field's message is shown.
                            coroutineScope.launch {
                                snackState.showSnackbar(msg)
                            }
                        }
                   },)

            }
        }

    }

}

/**
 * These helpers only read or assign .value on the holders passed in; they contain no other logic.
 */
private fun getProvinceList(provinceList: MutableState<List<Provinces>>) = provinceList.value
private fun getSelectedProvince(selectedProvince: MutableState<Provinces?>) = selectedProvince.value
private fun setSelectedProvince(selectedProvince: MutableState<Provinces?>,value :Provinces?) {
    selectedProvince.value = value
}

private fun getCityList(cityList: MutableState<List<Cities>>) = cityList.value
private fun getSelectedCity(selectedCity: MutableState<Cities?>) = selectedCity.value
private fun setSelectedCity(selectedCity: MutableState<Cities?>,value :Cities?) {
    selectedCity.value = value
}

private fun getBarangayList(barangayList: MutableState<List<Barangays>>) = barangayList.value
private fun getSelectedBarangay(selectedBarangay: MutableState<Barangays?>) = selectedBarangay.value
private fun setSelectedBarangay(selectedBarangay: MutableState<Barangays?>,value :Barangays?) {
    selectedBarangay.value = value
}

private fun getCivilStatusList(civilStatusList: MutableState<List<CivilStatuses>>) = civilStatusList.value
private fun getSelectedCivilStatus(selectedCivilStatus: MutableState<CivilStatuses?>) = selectedCivilStatus.value
private fun setSelectedCivilStatus(selectedCivilStatus: MutableState<CivilStatuses?>,value :CivilStatuses?) {
    selectedCivilStatus.value = value
}

private fun getBloodTypeList(bloodTypeList: MutableState<List<String>>) = bloodTypeList.value
private fun getSelectedBloodType(selectedBloodType: MutableState<String?>) = selectedBloodType.value
private fun setSelectedBloodType(selectedBloodType: MutableState<String?>,value :String?) {
    selectedBloodType.value = value
}

private fun getIsLoading(isLoading: MutableState<Boolean>) = isLoading.value

private fun setShowButton(showButton: MutableState<Boolean>,value: Boolean) {
    showButton.value = value
}

/**
 * Checks run in order and the first field that chkEmpty reports empty decides the message. For
 * example, a form with every field unset reports only the civil status message. Blood type,
 * street, occupation and company name are not checked.
 */
private fun Context.checkCompleteUserValidation(newUser: CompleteUserAccount):Pair<Boolean,String>{
    return when{
        RegExp.chkEmpty(newUser.civilStatus) -> {
            Pair(false, getString(R.string.civil_status_required))
        }
        RegExp.chkEmpty(newUser.provinceID) -> {
            Pair(false, getString(R.string.province_required))
        }
        RegExp.chkEmpty(newUser.cityID) -> {
            Pair(false, getString(R.string.city_required))
        }
        RegExp.chkEmpty(newUser.barangayID) -> {
            Pair(false, getString(R.string.barangay_required))
        }

        else -> {
            // The message for a valid form is never displayed, because the caller shows a snackbar
            // only when validation fails.
            Pair(true,"All Valid")
        }
    }
}

/**
 * A composable lambda held as a value that draws the back-icon drawable, suitable for passing
 * where a top app bar icon is expected.
 */
val completeYourAccountTopAppBarIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_back_icon),
        contentDescription = "Back Button"
    )
}
