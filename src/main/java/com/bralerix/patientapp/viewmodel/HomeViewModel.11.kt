package com.bralerix.patientapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.model.Attachments
import com.bralerix.patientapp.model.HmoData
import com.bralerix.patientapp.payment.PayMethods
import com.bralerix.patientapp.state.UIState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Each operation runs on Dispatchers.IO in viewModelScope, so it stops when the view model is
 * cleared.
 */
class HomeViewModel(private val homeRepository: HomeRepository) : ViewModel() {

    /**
     * Id of the appointment being cancelled; null when no cancel is running.
     */
    private val _cancellingState = MutableStateFlow<String?>(null)

    private val _cancelAppointmentUIState = MutableStateFlow<UIState<String>>(UIState.Idle)

    fun cancelAppointment(requestID: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _cancelAppointmentUIState.value = UIState.Loading
            _cancellingState.value = requestID
            try {
                homeRepository.cancelAttachments(requestID)
                _cancelAppointmentUIState.value = UIState.Success(requestID)
                // Success stays published for one second. The id is cleared only after that, then
                // the state returns to Idle.
                delay(1000)
                _cancellingState.value = null
                _cancelAppointmentUIState.value = UIState.Idle
            } catch (e: Throwable) {
                // A failure with no message is published as an empty string. The id is cleared at
                // once, while the error stays for one second.
                _cancelAppointmentUIState.value = UIState.Error(e.message ?: "")
                _cancellingState.value = null
                delay(1000)
                _cancelAppointmentUIState.value = UIState.Idle
            }


        }

    }

    /**
     * Id of the attachment being deleted; null when idle.
     */
    private val _deletingAttachState = MutableStateFlow<String?>(null)
    val deletingAttachState: StateFlow<String?> = _deletingAttachState.asStateFlow()

    private val _deleteAttachmentsUiState = MutableStateFlow<UIState<String>>(UIState.Idle)
    val deleteAttachmentsUiState: StateFlow<UIState<String>> = _deleteAttachmentsUiState.asStateFlow()

    fun deleteAttachments(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _deleteAttachmentsUiState.value = UIState.Loading
            _deletingAttachState.value = id
            try {
                homeRepository.deleteAttachmentDetails(id)
                _deleteAttachmentsUiState.value = UIState.Success(id)
                // Same timing as cancelAppointment: success shows for one second, then the id is
                // cleared and the state returns to Idle.
                delay(1000)
                _deletingAttachState.value = null
                _deleteAttachmentsUiState.value = UIState.Idle
            } catch (e: Throwable) {
                _deleteAttachmentsUiState.value = UIState.Error(e.message ?: "")
                _deletingAttachState.value = null
                delay(1000)
                _deleteAttachmentsUiState.value = UIState.Idle
            }


        }

    }

    private val _getPayMethodsUIState = MutableStateFlow<UIState<PayMethods>>(UIState.Idle)
    val getPayMethodsUIState: StateFlow<UIState<PayMethods>> = _getPayMethodsUIState.asStateFlow()
    private val _getHmoState = MutableStateFlow<List<HmoData>>(emptyList())

    val getHmoState: StateFlow<List<HmoData>> = _getHmoState.asStateFlow()

    fun getPaymentMethod(requestID: String? = null, doctorId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _getPayMethodsUIState.value = UIState.Loading

            try {
                // A null requestID is sent as an empty string. If the result is not PayMethods,
                // the cast throws and the catch reports it as Error.
                val response = homeRepository.getPaymentMethods(requestID ?: "", doctorId) as PayMethods
                _getPayMethodsUIState.value = UIState.Success(response)
                // The HMO list changes only on success, so a failure keeps the previous list.
                _getHmoState.value = response.hmo_data
            } catch (e: Throwable) {
                _getPayMethodsUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }


    private val _getProfileAttachmentsUIState =
        MutableStateFlow<UIState<List<Attachments>>>(UIState.Idle)
    val getProfileAttachmentsUIState: StateFlow<UIState<List<Attachments>>> =
        _getProfileAttachmentsUIState.asStateFlow()


}
