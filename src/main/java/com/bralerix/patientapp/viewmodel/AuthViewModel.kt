/*
 * Backs the sign-in, sign-up, recovery and profile screens. Each public method launches a
 * coroutine in viewModelScope, mostly on Dispatchers.IO, calls AuthRepository, and publishes
 * Loading and then Success or Error into its own state holder for the UI to observe. Several flows
 * drop back to Idle one second after their result, so a screen sees each outcome once. The user
 * stored by DataStoreManager is shared state: login, signup, city and barangay lookups, phone
 * updates and account completion rewrite it through saveData, and the init block mirrors it into
 * userUIState.
 */
package com.bralerix.patientapp.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.AuthRepository
import com.bralerix.patientapp.model.AddMemberRequest
import com.bralerix.patientapp.model.AddMemberResponse
import com.bralerix.patientapp.model.Barangays
import com.bralerix.patientapp.model.ChangePassword
import com.bralerix.patientapp.model.Cities
import com.bralerix.patientapp.model.CompleteUserAccount
import com.bralerix.patientapp.model.LoginResponseModel
import com.bralerix.patientapp.model.Patient
import com.bralerix.patientapp.model.ResponseRegister
import com.bralerix.patientapp.model.SendResetKeyResponse
import com.bralerix.patientapp.model.SignupDropdownDetails
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.tempConstant.TempConstant
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val dataStoreManager: DataStoreManager
) : ViewModel() {

    private val _loginUIState = MutableStateFlow<UIState<LoginResponseModel>>(UIState.Idle)
    val loginUIState: StateFlow<UIState<LoginResponseModel>> = _loginUIState
    /**
     * Starts as a default LoginResponseModel rather than a UIState, so readers always get a model.
     * It is internal rather than private, so other code in the module can write to it.
     */
    internal val _userUIState = MutableStateFlow(LoginResponseModel())
    val userUIState = _userUIState.asStateFlow()

    private val _signupDropdownDetailsUIState =
        MutableStateFlow<UIState<SignupDropdownDetails>>(UIState.Idle)
    val signupDropdownDetailsUIState: StateFlow<UIState<SignupDropdownDetails>> =
        _signupDropdownDetailsUIState

    private val _resendEmailUIState =
        MutableStateFlow<UIState<String>>(UIState.Idle)
    val resendEmailUIState: StateFlow<UIState<String>> =
        _resendEmailUIState

    private val _getCitiesUIState =
        MutableStateFlow<UIState<List<Cities>>>(UIState.Idle)
    val getCitiesUIState: StateFlow<UIState<List<Cities>>> =
        _getCitiesUIState

    private val _getBarangaysUIState =
        MutableStateFlow<UIState<List<Barangays>>>(UIState.Idle)
    val getBarangaysUIState: StateFlow<UIState<List<Barangays>>> =
        _getBarangaysUIState

    private val _searchPatientUIState =
        MutableStateFlow<UIState<Patient>>(UIState.Idle)
    val searchPatientUIState: StateFlow<UIState<Patient>> =
        _searchPatientUIState
    private val _registerUIState =
        MutableStateFlow<UIState<ResponseRegister>>(UIState.Idle)
    val registerUIState: StateFlow<UIState<ResponseRegister>> =
        _registerUIState

    /**
     * A Channel built with no capacity is a rendezvous channel. Each send suspends until a
     * collector takes the value, and receiveAsFlow hands each event to exactly one collector with
     * no replay. A resent OTP result therefore fires again even when it equals the last one.
     */
    private val _sendOtpState = Channel<UIState<String>>()
    val sendOtpState: Flow<UIState<String>> = _sendOtpState.receiveAsFlow()
    /**
     * A Compose snapshot list, so composables that read it recompose when numbers are added.
     * Entries are only ever appended, and duplicates are kept.
     */
    val listOfVerifiedNumbers = mutableStateListOf<String>()

    private val _changePasswordState = MutableStateFlow<UIState<Any>>(UIState.Idle)
    val changePasswordState: StateFlow<UIState<Any>> = _changePasswordState

    /**
     * Uses a rendezvous Channel like sendOtpState, so its events reach one collector once and are
     * not replayed.
     */
    private val _updateMobileNumberState = Channel<UIState<String>>()
    val updateMobileNumberState: Flow<UIState<String>> =
        _updateMobileNumberState.receiveAsFlow()


    private val _validateOtpPhoneState = MutableStateFlow<UIState<Boolean>>(UIState.Idle)
    val validateOtpPhoneState: StateFlow<UIState<Boolean>> = _validateOtpPhoneState.asStateFlow()

    private val _completeAccountUIState = MutableStateFlow<UIState<Boolean>>(UIState.Idle)
    val completeAccountUIState: StateFlow<UIState<Boolean>> = _completeAccountUIState

    private val _addMemberUIState = MutableStateFlow<UIState<AddMemberResponse>>(UIState.Idle)
    val addMemberUIState: StateFlow<UIState<AddMemberResponse>> = _addMemberUIState

    private val _resetKeyUIState =
        MutableStateFlow<UIState<SendResetKeyResponse>>(UIState.Idle)
    val resetKeyUIState: StateFlow<UIState<SendResetKeyResponse>> =
        _resetKeyUIState

    private val _validateResetKeyState =
        MutableStateFlow<UIState<String>>(UIState.Idle)
    val validateResetKeyState: StateFlow<UIState<String>> = _validateResetKeyState

    private val _resetPasswordUIState = MutableStateFlow<UIState<Boolean>>(UIState.Idle)

    val resetPasswordUIState: StateFlow<UIState<Boolean>> = _resetPasswordUIState

    private val _recoverUserNameUIState = MutableStateFlow<UIState<Boolean>>(UIState.Idle)

    val recoverUserNameUIState: StateFlow<UIState<Boolean>> = _recoverUserNameUIState


    init {
        // The store read runs on IO. The inner launch makes the collector a child of this
        // coroutine, so it is cancelled together with viewModelScope when the ViewModel is
        // cleared.
        viewModelScope.launch(Dispatchers.IO) {
            dataStoreManager.userModel.also {
                launch {
                    // Mirror the stored user into the UI state (a cleared store is skipped)
                    AuthUserDataLauncher(it, this@AuthViewModel).collectUserData()
                }
            }
        }
    }

    fun resetTrigger() = viewModelScope.launch {
        dataStoreManager.resetTrigger()
    }

    /**
     * The getter builds a new flow on every access, so each collector gets its own upstream from
     * DataStoreManager.
     */
    val triggerState: Flow<Boolean>
        get() = dataStoreManager.getTriggerLogOutState().flowOn(Dispatchers.IO)

    fun setDetailSkipped() = viewModelScope.launch(Dispatchers.IO) {
        dataStoreManager.setDetailSkipped()
    }

    fun isDetailSkipped() = dataStoreManager.getDetailSkipped().flowOn(Dispatchers.IO)

    /**
     * A null response becomes Error with the shared error constant. Exceptions become Error with
     * their message, or an empty string when there is none. The Success value is the raw response,
     * not the copy with the adjusted avatar.
     */
    fun loginUser(username: String, pass: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _loginUIState.value = UIState.Loading
                val loginResponse = authRepository.login(username, pass)
                if (loginResponse == null) {
                    _loginUIState.value = UIState.Error(TempConstant.ERROR_CONSTANT)
                } else {
                    // The response is persisted only when userData exists and emailValidated is
                    // exactly "1". Any other value, or a null, leaves the store untouched, but the
                    // UI still receives Success.
                    loginResponse.userData?.let { userData ->
                        if (userData.emailValidated == "1") {
                            // A missing avatar falls back to profileImage. For example, avatar
                            // null and profileImage "p" are saved as avatar "p", while a non-null
                            // avatar wins.
                            loginResponse.copy(
                                userData = userData.copy(
                                    avatar = userData.avatar ?: userData.profileImage
                                )
                            ).also { data ->
                                dataStoreManager.saveData(data)
                            }
                        }
                    }
                    // Runs on every non-null login, whether or not anything was saved above.
                    dataStoreManager.resetTrigger()
                    _loginUIState.value = UIState.Success(loginResponse)
                }
            } catch (e: Throwable) {
                _loginUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    fun signupDropdownDetails() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _signupDropdownDetailsUIState.value = UIState.Loading
                // This is a hard cast. A result of another type, or null, throws, and the catch
                // below turns that into Error.
                val loginResponse = authRepository.signupDropdownDetails() as SignupDropdownDetails
                _signupDropdownDetailsUIState.value =
                    UIState.Success(data = loginResponse)
            } catch (e: Throwable) {
                _signupDropdownDetailsUIState.value =
                    UIState.Error(e.message ?: "")
            }
        }
    }

    fun resendEmail(userName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _resendEmailUIState.value = UIState.Loading
                authRepository.resendEmail(userName)
                _resendEmailUIState.value =
                    UIState.Success(data = userName)
                // Success stays visible for one second before the reset to Idle below. An error
                // gets the same one-second window, so both paths end at Idle.
                delay(1000L)
            } catch (e: Throwable) {
                _resendEmailUIState.value =
                    UIState.Error(e.message ?: "")
                delay(1000L)
            }
            _resendEmailUIState.value = UIState.Idle
        }
    }

    fun getCities(provinceID: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _getCitiesUIState.value = UIState.Loading
                // The safe cast checks only that the result is a List, because element types are
                // erased at runtime. A null or non-list result becomes an empty list, which still
                // ends as Success.
                val cities = (authRepository.getCities(provinceID) as? List<Cities>) ?: emptyList()
                // Refreshes the stored profile from the server list. If the stored cityID equals a
                // returned city id, that entry's name and id are written back. With no stored user
                // or no match, nothing is saved.
                dataStoreManager.userModel.firstOrNull()?.also { user ->
                    cities.firstOrNull { it.id == user.userData?.cityID }?.also {
                        user.copy(
                            userData = user.userData?.copy(
                                city = it.city,
                                cityID = it.id
                            )
                        ).also {
                            // This saves the user with only the patched userData swapped in, which
                            // is the same content as the copy built above.
                            dataStoreManager.saveData(user.copy(userData = it.userData))
                        }
                    }
                }
                _getCitiesUIState.value =
                    UIState.Success(data = cities)
            } catch (e: Throwable) {
                _getCitiesUIState.value =
                    UIState.Error(e.message ?: "")
            }
        }
    }

    fun getBarangays(cityID: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _getBarangaysUIState.value = UIState.Loading
                // The same safe-cast rule as getCities applies: anything that is not a List
                // becomes an empty list.
                val barangays = (authRepository.getBarangays(cityID) as? List<Barangays>) ?: emptyList()
                // Works like the city refresh. The first barangay whose id equals the stored
                // barangayID has its id and name saved, and otherwise the store is left as it is.
                dataStoreManager.userModel.firstOrNull()?.also { user ->
                    barangays.firstOrNull { it.id == user.userData?.barangayID }
                        ?.also { brgy ->
                            user.copy(
                                userData = user.userData?.copy(
                                    barangayID = brgy.id,
                                    barangay = brgy.barangay
                                )
                            ).also {
                                dataStoreManager.saveData(user.copy(userData = it.userData))
                            }
                        }
                }
                _getBarangaysUIState.value =
                    UIState.Success(barangays)
            } catch (e: Throwable) {
                _getBarangaysUIState.value =
                    UIState.Error(e.message ?: "")
            }
        }
    }

    fun searchPatient(patientCode: String, birthDate: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _searchPatientUIState.value = UIState.Loading
                // This is a hard cast to Patient, so an unexpected or null result is reported as
                // Error rather than Success.
                val data = authRepository.searchPatient(
                    patientCode,
                    birthDate
                ) as Patient
                _searchPatientUIState.value = UIState.Success(data)
                delay(1000L)
            } catch (e: Throwable) {
                _searchPatientUIState.value =
                    UIState.Error(e.message ?: "")
                delay(1000L)
            }
            _searchPatientUIState.value = UIState.Idle
        }
    }

    fun signUpUser(registerUser: Patient) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _registerUIState.value = UIState.Loading
                val response = authRepository.signUp(
                    registerUser
                ) as ResponseRegister
                // A local profile is built only when the server returned an access token. Its user
                // fields are copied from the registration form, not from the response.
                val data = response.accessToken?.let { token ->
                    LoginResponseModel(
                        token = token,
                        userData = UserData(
                            firstName = registerUser.fname,
                            middleName = registerUser.mname,
                            lastName = registerUser.lname,
                            email = registerUser.email,
                            sex = registerUser.sex,
                            birthDate = registerUser.birthDate,
                            mobileNumber = registerUser.mobileNumber,
                            suffix = registerUser.suffix,
                            username = registerUser.username
                        )
                    )
                }
                if (data != null) {
                    // The UserData built above does not set emailValidated, so saving depends on
                    // that field's default in UserData. When it is not "1", signup succeeds
                    // without storing a session.
                    if (data.userData?.emailValidated == "1") {
                        dataStoreManager.saveData(data)
                    }
                }
                // The UI receives the raw server response whether or not a session was stored, and
                // the state returns to Idle one second later.
                _registerUIState.value = UIState.Success(response)
                delay(1000L)
            } catch (e: Throwable) {
                _registerUIState.value = UIState.Error(e.message ?: "")
                delay(1000L)
            }
            _registerUIState.value = UIState.Idle
        }
    }

    fun resetOtpState() {
        // Unlike the other writers, this runs on the scope's default dispatcher. It only resets
        // the validation state and does not cancel a validation already in flight.
        viewModelScope.launch {
            _validateOtpPhoneState.value = UIState.Idle
        }
    }

    fun sendOtpToPhoneNumber(mobileNo: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is sent before the try, so it is delivered even if sendOtp fails. With a
            // rendezvous channel, each of these sends waits for a collector.
            _sendOtpState.send(UIState.Loading)
            try {
                authRepository.sendOtp(mobileNo)
                _sendOtpState.send(UIState.Success(mobileNo))
            } catch (e: Exception) {
                _sendOtpState.send(
                    UIState.Error(e.message ?: TempConstant.ERROR_CONSTANT)
                )
            }
        }
    }

    fun setVerifiedNumber(verifiedNumber: String) {
        listOfVerifiedNumbers.add(verifiedNumber)
    }

    fun changePassword(changePassword: ChangePassword) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _changePasswordState.value = UIState.Loading
                // The cast to Any accepts any non-null result. A null result fails the cast, so it
                // ends as Error.
                val data = authRepository.changePassword(changePassword) as Any
                _changePasswordState.value = UIState.Success(data)
            } catch (e: Throwable) {
                _changePasswordState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    fun updatePhoneNumber(updatedMobileNumber: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _updateMobileNumberState.send(UIState.Loading)
            try {
                authRepository.updatePhoneNumber(updatedMobileNumber)
                // The local copy is changed only after the server call returns without throwing.
                // If no user is stored, nothing is saved, but Success is still sent.
                val user = dataStoreManager.userModel.firstOrNull()
                user?.also { data ->
                    data.copy(
                        userData = data.userData?.copy(mobileNumber = updatedMobileNumber)
                    ).also {
                        dataStoreManager.saveData(it)
                    }
                }
                _updateMobileNumberState.send(UIState.Success(updatedMobileNumber))
            } catch (e: Exception) {
                _updateMobileNumberState.send(
                    UIState.Error(e.message ?: TempConstant.ERROR_CONSTANT)
                )
            }
        }
    }

    fun validateOtpPhone(mobileNo: String, otp: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _validateOtpPhoneState.value = UIState.Loading
            try {
                // Any return value from verifySMS is ignored. Success(true) means only that the
                // call did not throw.
                authRepository.verifySMS(mobileNo, otp)
                _validateOtpPhoneState.value = UIState.Success(true)
            } catch (e: Exception) {
                _validateOtpPhoneState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    fun completeAccount(userData: CompleteUserAccount) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _completeAccountUIState.value = UIState.Loading
                authRepository.completeAccount(userData)
                // Success is published before the local profile is patched with the submitted
                // location and civil-status fields.
                _completeAccountUIState.value = UIState.Success(true)
                dataStoreManager.userModel.firstOrNull()?.also { data ->
                    data.copy(
                        userData = data.userData?.copy(
                            barangayID = userData.barangayID,
                            cityID = userData.cityID,
                            civilStatus = userData.civilStatus,
                            provinceID = userData.provinceID,
                        )
                    ).also {
                        dataStoreManager.saveData(it)
                    }
                    // This delay and the reset to Idle sit inside the stored-user block, so they
                    // run only when a user is stored. Otherwise the state stays at Success.
                    delay(1000L)
                    _completeAccountUIState.value = UIState.Idle
                }
            } catch (e: Throwable) {
                _completeAccountUIState.value = UIState.Error(e.message ?: "")
                delay(1000L)
                _completeAccountUIState.value = UIState.Idle
            }
        }
    }

    fun addNewMember(member: AddMemberRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _addMemberUIState.value = UIState.Loading
                // A hard cast, like the other response casts. The state shows Success or Error for
                // one second, then returns to Idle.
                val response = authRepository.addMember(member) as AddMemberResponse
                _addMemberUIState.value = UIState.Success(response)
                delay(1000L)
            } catch (e: Throwable) {
                _addMemberUIState.value = UIState.Error(e.message ?: "")
                delay(1000L)
            }
            _addMemberUIState.value = UIState.Idle
        }
    }

    fun logOutUser() {
        viewModelScope.launch(Dispatchers.IO) {
            // Clears every stored value, including the stored user that the init collector
            // mirrors.
            dataStoreManager.clearDataStore()
        }
    }

    fun sendResetKey(userName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _resetKeyUIState.value = UIState.Loading
                // A safe cast, so a null or differently typed response becomes Error with the
                // shared constant instead of throwing.
                val response = authRepository.sendResetKey(userName) as? SendResetKeyResponse
                _resetKeyUIState.value = if (response != null) {
                    UIState.Success(response)
                } else {
                    UIState.Error(TempConstant.ERROR_CONSTANT)
                }
            } catch (e: Throwable) {
                _resetKeyUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    /**
     * Runs synchronously and clears only the reset-key, key-validation and username-recovery
     * states. resetPasswordUIState keeps its last value.
     */
    fun resetKeyState() {
        _resetKeyUIState.value = UIState.Idle
        _validateResetKeyState.value = UIState.Idle
        _recoverUserNameUIState.value = UIState.Idle
    }

    /**
     * Loading is set before the try. Only Exception is caught here, so other Throwables are not
     * turned into Error.
     */
    fun validateResetKey(userName: String, resetPasswordKey: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _validateResetKeyState.value = UIState.Loading
            try {
                val response = authRepository.validateResetKey(
                    userName,
                    resetPasswordKey
                ) as? SendResetKeyResponse
                _validateResetKeyState.value = if (response != null) {
                    // The Success value is the key echoed by the server, not the one the user
                    // typed. A missing key becomes an empty string while the state is still
                    // Success.
                    UIState.Success(response.resetPasswordKey.orEmpty())
                } else {
                    UIState.Error(TempConstant.ERROR_CONSTANT)
                }
            } catch (e: Exception) {
                _validateResetKeyState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    /**
     * cPass is passed through unchanged. No check that it matches newPass happens here.
     */
    fun resetPassword(
        userName: String, resetKey: String,
        newPass: String, cPass: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _resetPasswordUIState.value = UIState.Loading
            try {
                authRepository.resetPassword(
                    userName,
                    resetKey,
                    newPass,
                    cPass
                )
                _resetPasswordUIState.value = UIState.Success(true)
            } catch (e: Exception) {
                _resetPasswordUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    /**
     * The repository result is discarded, so Success(true) means only that the call completed
     * without an exception. This state is reset to Idle through resetKeyState.
     */
    fun recoverUserName(
        email: String, fName: String,
        lName: String, birthDate: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _recoverUserNameUIState.value = UIState.Loading
            try {
                authRepository.recoverUserName(
                    email,
                    fName,
                    lName,
                    birthDate
                )
                _recoverUserNameUIState.value = UIState.Success(true)
            } catch (e: Exception) {
                _recoverUserNameUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }
}
