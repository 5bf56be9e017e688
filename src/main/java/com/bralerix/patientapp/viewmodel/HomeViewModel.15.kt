package com.bralerix.patientapp.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.chat.model.request.Doctor
import com.bralerix.patientapp.chat.model.request.MessageRequest
import com.bralerix.patientapp.chat.model.request.Patient
import com.bralerix.patientapp.chat.model.response.ChatPerson
import com.bralerix.patientapp.chat.repository.ChatRepository
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.model.LoginResponseModel
import com.bralerix.patientapp.socket.ChatMessage
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.tempConstant.TempConstant
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
    private val dataStoreManager: DataStoreManager,
) : ViewModel() {

    /**
     * This is the unfiltered source; inboxList is rebuilt from it by filtering and search.
     */
    private var _allMessagesUIState = listOf<ChatPerson>()
    val inboxList: SnapshotStateList<ChatPerson> = mutableStateListOf()
    val activeNotificationState: StateFlow<Set<String>> =
        dataStoreManager.activeNotificationRouteFlow
    private val _sendMsgUIState = MutableStateFlow<UIState<Boolean>>(UIState.Idle)
    val sendMsgUIState = _sendMsgUIState

    /**
     * This starts as an empty Appointments, not null; null only arrives through
     * confirmationEConsult.
     */
    private val _startEConsult = MutableStateFlow<Appointments?>(Appointments())
    val startEConsult = _startEConsult.asStateFlow()

    val isFilterActive: MutableState<String?> = mutableStateOf(null)

    /***
     * Send a message to the doctor
     */
    fun sendMessageToDoctor(msgTxt: String, doctor: Doctor, patient: Patient) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _sendMsgUIState.value = UIState.Loading

                // firstOrNull reads only the first stored value; with no stored user, the
                // patient's email is sent as an empty string rather than failing.
                val userModel: LoginResponseModel? =
                    dataStoreManager.getUserModel().firstOrNull()

                val patientEmail = userModel?.userData?.email.orEmpty()

                // The result is cast to ChatMessage, so any other return type throws and is
                // reported as Error below.
                chatRepository.saveMessage(
                    MessageRequest(
                        msgTxt = msgTxt,
                        doctor = doctor,
                        patient = Patient(
                            patientID = patient.patientID,
                            patientEmail,
                            patient.patientName,
                        ),
                    )
                ) as ChatMessage

                _sendMsgUIState.value = UIState.Success(true)
                // Success is held for one second so observers can show it before the state returns
                // to Idle.
                delay(1000)
                allMessagesList()
                _sendMsgUIState.value = UIState.Idle
            } catch (ex: Exception) {
                // An exception without a message falls back to the shared error text, then resets
                // to Idle after one second.
                _sendMsgUIState.value = UIState.Error(ex.message ?: TempConstant.ERROR_CONSTANT)
                delay(1000)
                _sendMsgUIState.value = UIState.Idle
            }
        }
    }

    fun clearNotificationBadge(route: Any) = viewModelScope.launch(Dispatchers.IO) {
        dataStoreManager.clearNotificationBadge(route.toString())
    }

    fun clearAppointmentBadgeAt(index: Int) = viewModelScope.launch(Dispatchers.IO) {
        dataStoreManager.clearAppointmentBadgeAt(index)
    }

    fun confirmationEConsult(appointments: Appointments?) {
        viewModelScope.launch(Dispatchers.IO) {
            _startEConsult.value = appointments
        }
    }

    fun onInboxFilter(patientID: String?) {
        // A null or blank ID clears the filter and restores the full list.
        if (!patientID.isNullOrBlank()) {
            isFilterActive.value = patientID
            val filteredLists =
                _allMessagesUIState.filter { user -> user.patientID == patientID }
            // The list is refilled in place so observers of the same SnapshotStateList see the
            // change.
            inboxList.clear()
            inboxList.addAll(filteredLists)
        } else {
            isFilterActive.value = null
            inboxList.clear()
            inboxList.addAll(_allMessagesUIState)
        }
    }

    fun searchInbox(query: String?) {
        viewModelScope.launch {
            inboxList.searchInboxCoroutine(query, _allMessagesUIState, inboxList)
        }
    }

}
