package com.bralerix.patientapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.model.BookAppointmentResponse
import com.bralerix.patientapp.state.UIState
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class HomeViewModel @Inject constructor(private val homeRepository: HomeRepository) : ViewModel() {

    // Emit UI state
    private val _editMHUIState = Channel<UIState<String>>()
    private val _deleteAllergiesUIState = Channel<UIState<String>>()

    /**
     * Each event goes to one collector only. The default Channel() has no buffer, so send suspends
     * until the UI collects, and no state is dropped.
     */
    val deleteAllergiesUIState = _deleteAllergiesUIState.receiveAsFlow()
    private val _deleteMedicationUIState = Channel<UIState<String>>()
    val deleteMedicationUIState = _deleteMedicationUIState.receiveAsFlow()

    // Collect UI state
    private val _bookAppointmentUIState =
        MutableStateFlow<UIState<BookAppointmentResponse>>(UIState.Idle)
    /**
     * Starts at Idle and replays the latest value to each new collector, unlike the channel-backed
     * flows.
     */
    val bookAppointmentUIState = _bookAppointmentUIState.asStateFlow()

    fun editMedicalHistory(
        memberId: String?, isMember: String?, medical: String, date: String, remarks: String, id: String
    ) {
        // Loading is always sent before the repository call. Success carries the id so the UI can
        // tell which record changed. A failure without a message is sent as an empty string.
        viewModelScope.launch(Dispatchers.IO) {
            _editMHUIState.send(UIState.Loading)
            try{
                homeRepository.editMedHistory(memberId, isMember, medical, date, remarks, id)
                _editMHUIState.send(UIState.Success(id))
            }catch (e: Throwable){
                _editMHUIState.send(UIState.Error(e.message ?: ""))
            }
        }
    }

    fun deleteAllergies(allergyId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _deleteAllergiesUIState.send(UIState.Loading)
            try {
                homeRepository.deleteAllergies(allergyId)
                _deleteAllergiesUIState.send(UIState.Success(allergyId))

            } catch (e: Throwable) {
                _deleteAllergiesUIState.send(UIState.Error(e.message ?: ""))
            }
        }
    }

    fun deleteMedication(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _deleteMedicationUIState.send(UIState.Loading)
            try {
                homeRepository.deleteMedication(id)
                _deleteMedicationUIState.send(UIState.Success(id))

            } catch (e: Throwable) {
                _deleteMedicationUIState.send(UIState.Error(e.message ?: ""))
            }
        }
    }
}
