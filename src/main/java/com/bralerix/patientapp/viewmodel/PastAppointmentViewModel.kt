/*
 * Loads the signed-in user's past appointments page by page from a repository and exposes them as
 * Compose state and flows. The init block watches the stored user, and each time its id changes it
 * resets paging and starts a fresh load from page zero. getAppointmentList appends each returned
 * page and advances the page counter only while the repository reports more pages. It also moves
 * listState through loading, paginating, idle, error and exhausted, and raises a refreshing flag
 * before each request and lowers it on each response.
 */
package com.bralerix.patientapp.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.model.LoginResponseModel
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.utils.ListState

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PastAppointmentViewModel @Inject constructor(
    private val homeRepository: HomeRepository,
    private val dataStoreManager: DataStoreManager
) : ViewModel() {
    /**
     * Accumulates every page loaded so far, and is cleared only when a page-zero response arrives.
     */
    val appointmentsList = mutableStateListOf<Appointments>()
    /**
     * Index of the next page to request; zero means the next response replaces the list instead of
     * extending it.
     */
    private var currentPage by mutableIntStateOf(0)
    var canPaginate by mutableStateOf(false)
    var listState by mutableStateOf(ListState.IDLE)

    private val _pastAppointmentsRefreshing = MutableStateFlow(false)
    val pastAppointmentsRefreshing: StateFlow<Boolean> =
        _pastAppointmentsRefreshing

    private val _userUIState = MutableStateFlow(LoginResponseModel())
    val userUIState = _userUIState.asStateFlow()

    /**
     * Last user id seen in init, compared there to detect a change of user.
     */
    var currentUserId = MutableStateFlow<String?>(null)

    fun getAppointmentList() = viewModelScope.launch {
        // Load the first page, or the next one only when paging is allowed and nothing is in flight
        if (currentPage == 0 ||
            (currentPage != 0 && canPaginate && listState == ListState.IDLE)
        ) {
            _pastAppointmentsRefreshing.emit(true)
            listState = if (currentPage == 0) ListState.LOADING else ListState.PAGINATING
            homeRepository.getPastAppointments(
                currentPage
            ).collect { (shouldPaginate, message, appointments) ->
                canPaginate = shouldPaginate
                // An empty page zero is shown as ERROR, while an empty later page means the end
                // was reached.
                if (appointments.isNotEmpty()) {
                    _pastAppointmentsRefreshing.emit(false)
                    if (currentPage == 0) {
                        appointmentsList.clear()
                    }
                    appointmentsList.addAll(appointments)
                    listState = ListState.IDLE
                    // Page 0 returning items with shouldPaginate true sets currentPage to 1, so
                    // the next call asks for page 1; with false it stays 0, so a later call
                    // reloads page zero.
                    if (canPaginate) currentPage += 1
                } else {
                    _pastAppointmentsRefreshing.emit(false)
                    if (currentPage == 0) {
                        appointmentsList.clear()
                        listState = ListState.ERROR
                    } else {
                        listState = ListState.PAGINATION_EXHAUST
                    }
                }
            }
        }
    }

    init {
        // Runs on the main dispatcher because it writes Compose snapshot state.
        viewModelScope.launch(Dispatchers.Main) {
            dataStoreManager.userModel.collect { userModel ->
                userModel?.let {
                    _userUIState.emit(it)
                    // Reload from the first page when the stored user differs from the current one
                    if (currentUserId.value != userModel.userData?.id) {
                        currentUserId.value = userModel.userData?.id
                        // Resetting the page first makes the page-zero branch run even if a
                        // paginated request is still in flight.
                        currentPage = 0
                        canPaginate = false
                        listState = ListState.IDLE
                        getAppointmentList()
                    }
                }
            }
        }
    }
}
