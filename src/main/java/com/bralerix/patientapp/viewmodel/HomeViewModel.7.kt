package com.bralerix.patientapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.model.BookAppointmentResponse
import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.model.MedicalHistory
import com.bralerix.patientapp.model.UpdateBookingRequest
import com.bralerix.patientapp.state.UIState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val homeRepository: HomeRepository
) : ViewModel() {
    //Book appointment
    private val _bookAppointmentUIState =
        MutableStateFlow<UIState<BookAppointmentResponse>>(UIState.Idle)

    private val _updateAppointmentUIState = MutableStateFlow<UIState<String>>(UIState.Idle)
    val updateAppointmentUIState: StateFlow<UIState<String>> = _updateAppointmentUIState

    /**
     * Rendezvous channel: each delete event reaches one collector once and is not replayed, and
     * send suspends until a collector receives it.
     */
    private val _deleteMHUIState = Channel<UIState<String>>()
    val deleteMHUIState: Flow<UIState<String>> = _deleteMHUIState.receiveAsFlow()
    fun bookAppointment(appointmentReq: BookPhysicianRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            _bookAppointmentUIState.value = UIState.Loading
            try {
                // A result of any other type throws ClassCastException, which lands in the Error
                // branch.
                val response =
                    homeRepository.bookAppointment(appointmentReq) as BookAppointmentResponse
                _bookAppointmentUIState.value = UIState.Success(response)
                // Success holds for one second, then resets to Idle, so a later collector sees
                // Idle rather than the same result again.
                delay(1000)
                _bookAppointmentUIState.value = UIState.Idle
            } catch (e: Throwable) {
                _bookAppointmentUIState.value = UIState.Error(e.message ?: "")
                delay(1000)
                _bookAppointmentUIState.value = UIState.Idle
            }
        }
    }

    fun updateBooking(appointmentReq: UpdateBookingRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            _updateAppointmentUIState.value = UIState.Loading
            try {
                homeRepository.updateAppointment(appointmentReq)
                // Success carries the request's own message, or an empty string when it is null.
                _updateAppointmentUIState.value =
                    UIState.Success(appointmentReq.message ?: "")
                delay(1000)
                _updateAppointmentUIState.value = UIState.Idle
            } catch (e: Throwable) {
                // Unlike success, an error stays until the next call.
                _updateAppointmentUIState.value = UIState.Error(e.message ?: "")
            }
        }

    }

    fun deleteMedicalHistory(memberId: String? = null, isMember: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _deleteMHUIState.send(UIState.Loading)
            try {
                homeRepository.deleteMedHistory(memberId, isMember)
                // Success carries the memberId passed in, not data from the repository.
                _deleteMHUIState.send(UIState.Success(memberId))
            } catch (e: Throwable) {
                _deleteMHUIState.send(UIState.Error(e.message ?: ""))

            }
        }

    }

    val getMHUIState: StateFlow<UIState<List<MedicalHistory>>> = _getMHUIState
}
