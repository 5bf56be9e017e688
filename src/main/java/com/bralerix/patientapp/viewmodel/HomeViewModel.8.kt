package com.bralerix.patientapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.AppConstants
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.model.MedicalHistory
import com.bralerix.patientapp.model.UploadImageRequest
import com.bralerix.patientapp.model.UploadResponse
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.model.VitalsList
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.storage.DataStoreManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update

/**
 * Each request runs on Dispatchers.IO in viewModelScope, so it is cancelled when the ViewModel is
 * cleared, and publishes Loading, then Success or Error.
 */
class HomeViewModel : ViewModel() {
    lateinit var homeRepository: HomeRepository
    private lateinit var dataStoreManager: DataStoreManager
    private lateinit var _getMHUIState: MutableStateFlow<UIState<List<MedicalHistory>>>

    private lateinit var _getVitalUIState: MutableStateFlow<UIState<List<VitalsList>>>
    lateinit var getVitalUIState: StateFlow<UIState<List<VitalsList>>>
        private set


    private lateinit var _updateImageUIState: MutableStateFlow<UIState<String>>
    lateinit var updateImageUIState: StateFlow<UIState<String>>
        private set

    lateinit var getUserInfoUIState: StateFlow<UIState<UserData>>
        private set


    /*** Get Medical History Api Call ***/
    fun getMedicalHistory(
        memberId: String?,
        isMember: String?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading replaces any earlier Success or Error before the network call starts.
            _getMHUIState.update { UIState.Loading }
            try {
                val response = homeRepository.getMedicalHistory(memberId, isMember)
                _getMHUIState.update { UIState.Success(response as List<MedicalHistory>) }
            } catch (exception: Throwable) {
                // An exception without a message is reported as an Error with an empty string.
                val message = exception.message ?: ""
                _getMHUIState.update { UIState.Error(message) }
            }
        }
    }


    /***Get Vitals***/
    fun getVital(patientID: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            _getVitalUIState.update { UIState.Loading }
            try {
                val response = homeRepository.getVital(patientID)
                _getVitalUIState.update { UIState.Success(response as List<VitalsList>) }
            } catch (exception: Throwable) {
                val message = exception.message ?: ""
                _getVitalUIState.update { UIState.Error(message) }
            }
        }
    }

    // get upload image response

    fun uploadImage(
        imageRequest: UploadImageRequest,
        memberId: String? = null,
        isMember: String? = null
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _updateImageUIState.update { UIState.Loading }
            try {
                val response = homeRepository.uploadImage(
                    imageRequest = imageRequest,
                    memberID = memberId, isMember = isMember
                ) as UploadResponse

                // Update userModel
                val currentUserModel = dataStoreManager.getUserModel().firstOrNull()?.let {
                    // Only the SENIOR_CITIZEN_PROOF and PWD_PROOF modules change the stored user
                    // model; any other module writes it back unchanged, and a model with null
                    // userData stays null.
                    when (imageRequest.module) {
                        AppConstants.Strings.SENIOR_CITIZEN_PROOF -> it.copy(
                            userData = it.userData?.copy(
                                seniorCitizenProof = response.image
                            )
                        )

                        AppConstants.Strings.PWD_PROOF -> it.copy(
                            userData = it.userData?.copy(
                                pwdProof = response.image
                            )
                        )

                        else -> it
                    }
                }
                // Nothing is saved when the stored user-model flow completes without emitting,
                // since firstOrNull then yields null.
                currentUserModel?.let {
                    dataStoreManager.saveData(it)
                }
                // Success is published only after the local save, so observers see the new proof
                // image already stored; a null image is reported as an empty string.
                _updateImageUIState.update { UIState.Success(response.image ?: "") }
            } catch (exception: Throwable) {
                val message = exception.message ?: ""
                _updateImageUIState.value = UIState.Error(message)
            }
        }
    }

}
