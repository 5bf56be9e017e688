package com.bralerix.patientapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.model.NotificationResponse
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.model.UserUpdateInfo
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.storage.DataStoreManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {

    private val dataStoreManager = DataStoreManager.getInstance()
    private val homeRepository = HomeRepository()
    private val _getUserInfoUIState = MutableStateFlow<UIState<UserData>>(UIState.Idle)
    private val _updateUserInfoUIState = MutableStateFlow<UIState<UserData>>(UIState.Idle)
    private val updateUserInfoUIState = _updateUserInfoUIState.asStateFlow()


    fun getProfileInfo(memberId: String?, isMember: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            _getUserInfoUIState.value = UIState.Loading
            try {
                // A result of another type throws ClassCastException here, which the catch turns
                // into Error.
                val data = homeRepository.getProfileInfo(memberId, isMember) as UserData
                _getUserInfoUIState.value = UIState.Success(data)

                // Keep the stored login model's images in sync with the fetched profile.
                dataStoreManager.getUserModel().firstOrNull().let {
                    val updatedUserData = it?.userData?.copy(
                        citizenImage = data.citizenImage,
                        pwdImage = data.pwdImage
                    )

                    val updatedModel = it?.copy(
                        userData = updatedUserData
                    )

                    // Nothing is written when no login model is stored yet.
                    if (updatedModel != null) {
                        dataStoreManager.saveData(updatedModel)
                    }
                }

            } catch (e: Throwable) {
                // The store sync runs inside the same try, so a storage failure replaces the
                // Success already set with Error. A missing message becomes an empty string.
                _getUserInfoUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }


    fun getUpdateUserInfoUIState(): StateFlow<UIState<UserData>> = updateUserInfoUIState


    fun updateUserProfileInfo(userInformation: UserUpdateInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            // Setting the value from Dispatchers.IO is allowed because StateFlow updates are
            // thread-safe.
            _updateUserInfoUIState.value = UIState.Loading
            try {
                val data = homeRepository.updateUserProfileInfo(userInformation) as UserData
                _updateUserInfoUIState.value = UIState.Success(data)
                // The state is held for about a second and then reset to Idle. StateFlow drops a
                // value equal to the current one, so this reset lets a later identical Success or
                // Error reach collectors again.
                delay(1000)
            } catch (e: Throwable) {
                _updateUserInfoUIState.value = UIState.Error(e.message ?: "")
                delay(1000)
            }
            _updateUserInfoUIState.value = UIState.Idle
        }
    }


    private val _getNotificationUIState =
        MutableStateFlow<UIState<List<NotificationResponse>>>(UIState.Idle)
    private val getNotificationUIState = _getNotificationUIState.asStateFlow()

    fun getGetNotificationUIState(): StateFlow<UIState<List<NotificationResponse>>> =
        getNotificationUIState


    fun getNotification() {
        viewModelScope.launch(Dispatchers.IO) {
            _getNotificationUIState.value = UIState.Loading
            try {
                val data = homeRepository.getNotification() as List<NotificationResponse>
                _getNotificationUIState.value = UIState.Success(data)
            } catch (e: Throwable) {
                _getNotificationUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }


    /**
     * No replay or buffer is configured, so values emitted while no one collects are lost, unlike
     * the StateFlows above.
     */
    private val _addMedicationUIState = MutableSharedFlow<UIState<String>>()
    private val addMedicationUIState: Flow<UIState<String>> = _addMedicationUIState.asSharedFlow()

    fun getAddMedicationUIState(): Flow<UIState<String>> = addMedicationUIState

}
