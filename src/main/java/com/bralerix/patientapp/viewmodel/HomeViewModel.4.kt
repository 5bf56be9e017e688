package com.bralerix.patientapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.state.UIState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HomeViewModel(private val homeRepository: HomeRepository) : ViewModel() {

    // Pending Appointments
    private val _pendingAppointmentsUIState: MutableStateFlow<UIState<List<com.bralerix.patientapp.model.Appointments>>> = MutableStateFlow(UIState.Loading)
    val pendingAppointmentsUIState: StateFlow<UIState<List<com.bralerix.patientapp.model.Appointments>>> = _pendingAppointmentsUIState
    private val _pendingAppointmentsRefreshing: MutableStateFlow<Boolean> = MutableStateFlow(false)

    fun getPendingAppointments() {
        viewModelScope.launch(Dispatchers.IO) {
            // Each call replaces any earlier list with Loading until the new result arrives.
            _pendingAppointmentsUIState.value = UIState.Loading
            _pendingAppointmentsRefreshing.emit(true)
            try {
                val result = homeRepository.getPendingAppointments()
                // Only the List type is checked at runtime, not its element type; a result that is
                // not a List becomes an empty list instead of an error.
                _pendingAppointmentsUIState.value = UIState.Success(result as? List<com.bralerix.patientapp.model.Appointments> ?: emptyList())
                // Keeps the refreshing flag true for at least 500 ms after a successful load; the
                // error path clears it at once.
                delay(500)
                _pendingAppointmentsRefreshing.emit(false)
            } catch (e: Throwable) {
                // A throwable with no message yields an Error with an empty string.
                _pendingAppointmentsUIState.value = UIState.Error(e.message ?: "")
                _pendingAppointmentsRefreshing.emit(false)
            }
        }
    }

    // Get Members UI State
    private val _getMembersUIState: MutableStateFlow<UIState<List<com.bralerix.patientapp.model.Members>>> = MutableStateFlow(UIState.Loading)
    val getMembersUIState: StateFlow<UIState<List<com.bralerix.patientapp.model.Members>>> = _getMembersUIState

    fun getMembers() {
        viewModelScope.launch(Dispatchers.IO) {
            _getMembersUIState.value = UIState.Loading
            try {
                val result = homeRepository.getMembers()
                _getMembersUIState.value = UIState.Success(result as? List<com.bralerix.patientapp.model.Members> ?: emptyList())
            } catch (e: Throwable) {
                _getMembersUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    // Delete Member
    private val _deleteMemberUIState: MutableStateFlow<UIState<String>> = MutableStateFlow(UIState.Idle)
    val deleteMemberUIState: StateFlow<UIState<String>> = _deleteMemberUIState

    fun deleteMember(memberId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _deleteMemberUIState.value = UIState.Loading
            try {
                homeRepository.deleteMember(memberId)
                _deleteMemberUIState.value = UIState.Success(memberId)
                // Both outcomes are held for one second and then reset to Idle, so a later delete
                // starts from Idle again.
                delay(1000L)
                _deleteMemberUIState.value = UIState.Idle
            } catch (e: Throwable) {
                _deleteMemberUIState.value = UIState.Error(e.message ?: "")
                delay(1000L)
                _deleteMemberUIState.value = UIState.Idle
            }
        }
    }


    // Get Allergies UI State
    private val _getAllergiesUIState: MutableStateFlow<UIState<List<com.bralerix.patientapp.model.Allergy>>> = MutableStateFlow(UIState.Loading)
    val getAllergiesUIState: StateFlow<UIState<List<com.bralerix.patientapp.model.Allergy>>> = _getAllergiesUIState

    /**
     * Null arguments are passed to the repository unchanged.
     */
    fun getAllergies(memberId: String? = null, isMember: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _getAllergiesUIState.value = UIState.Loading
            try {
                val result = homeRepository.getAllergies(memberId, isMember)
                // This cast is unchecked, so a non-list result throws inside the try and is
                // reported as an Error state.
                _getAllergiesUIState.value = UIState.Success(result as List<com.bralerix.patientapp.model.Allergy>)
            } catch (e: Throwable) {
                _getAllergiesUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }
}
