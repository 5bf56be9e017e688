package com.bralerix.patientapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.chat.model.VersionResponse
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.model.Members
import com.bralerix.patientapp.model.Specializations
import com.bralerix.patientapp.state.UIState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val homeRepository: HomeRepository
) : ViewModel() {
    /**
     * A throwable that escapes a launch using this handler is only printed and never reaches any
     * UI state.
     */
    private val exceptionHandler = CoroutineExceptionHandler{ _, throwable ->
        throwable.printStackTrace()
    }

    private val _getMembersUIState = MutableStateFlow<UIState<List<Members>>>(UIState.Empty)

    private val _getSpecialitiesUIState = MutableStateFlow<UIState<List<Specializations>>>(UIState.Empty)

    private val _versionUIState = MutableStateFlow<UIState<VersionResponse>>(UIState.Empty)
    val versionUIState: StateFlow<UIState<VersionResponse>> = _versionUIState

    private val _upcomingAppointmentsUIState = MutableStateFlow<UIState<List<Appointments>>>(UIState.Empty)
    val upcomingAppointmentsUIState: StateFlow<UIState<List<Appointments>>> = _upcomingAppointmentsUIState

    private val _upcomingAppointmentsRefreshing = MutableStateFlow(false)
    val upcomingAppointmentsRefreshing: StateFlow<Boolean> = _upcomingAppointmentsRefreshing

    private val _pendingAppointmentsUIState = MutableStateFlow<UIState<List<Appointments>>>(UIState.Empty)
    val pendingAppointmentsUIState: StateFlow<UIState<List<Appointments>>> = _pendingAppointmentsUIState

    private val _pendingAppointmentsRefreshing = MutableStateFlow(false)
    val pendingAppointmentsRefreshing: StateFlow<Boolean> = _pendingAppointmentsRefreshing


    fun loadDashboardData(){

        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
			// Version is not set to Loading and keeps its old value until all requests finish.
			_getSpecialitiesUIState.value = UIState.Loading
			_getMembersUIState.value = UIState.Loading

            try {
				// The three requests run concurrently, and nothing is published until all three
				// have been awaited, so one slow call delays every state.
				val deferredSpecializations = async { homeRepository.getSpecializations() }
				val deferredMembers = async { homeRepository.getMembers() }
                val deferredVersion = async { homeRepository.checkVersion() }

				// If any await throws, none of the three results is published.
				val specializationsResponse = deferredSpecializations.await()
				val membersResponse = deferredMembers.await()
                val versionResponse = deferredVersion.await()

                //handle the Speciality Response
                _getSpecialitiesUIState.value = UIState.Success(specializationsResponse?.records ?: emptyList())

                //handle the Members Response
                _getMembersUIState.value = UIState.Success(membersResponse)

                //handle the version Response
                _versionUIState.value = UIState.Success(versionResponse)


			}catch (e: Throwable){
                // Only specialities and members get the error. The version state keeps whatever it
                // held before.
                _getSpecialitiesUIState.value = UIState.Error(e.message ?: "")
                _getMembersUIState.value = UIState.Error(e.message ?: "")

            }
        }


    }


    fun getUpcomingAppointments() {
        viewModelScope.launch(Dispatchers.IO) {
			// Loading replaces any previous list before the request starts.
			_upcomingAppointmentsUIState.value = UIState.Loading
            _upcomingAppointmentsRefreshing.emit(true)
			try {
                // Anything other than a list is shown as no appointments
                @Suppress("UNCHECKED_CAST")
                val appointments = (homeRepository.getUpcomingAppointments() as? List<Appointments>) ?: emptyList()
				_upcomingAppointmentsUIState.value = UIState.Success(appointments)

                // On success the refreshing flag stays true for 500 ms after the list is
                // published. On failure it clears at once.
                delay(500)
                _upcomingAppointmentsRefreshing.emit(false)

			} catch (e: Throwable) {
				_upcomingAppointmentsUIState.value = UIState.Error(e.message ?: "")
                _upcomingAppointmentsRefreshing.emit(false)


			}
		}
	}

}
