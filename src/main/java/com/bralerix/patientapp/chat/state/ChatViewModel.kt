/*
 * Keeps one patient–doctor conversation as observable Compose state, fed both by socket events and
 * by repository calls. Construction connects the socket and registers a callback that appends
 * incoming text and file messages for the matching pair and drives a typing indicator that clears
 * itself after three seconds of silence. Sending text or files goes through the repository on the
 * IO dispatcher, and the returned message is stamped as the patient's own and appended locally,
 * while history loading replaces the whole list. Whether an appointment id is given picks the
 * repository endpoints on every path. Instances come from an assisted factory that supplies the
 * two ids.
 */
package com.bralerix.patientapp.chat.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.AppConstants
import com.bralerix.patientapp.chat.model.request.Doctor
import com.bralerix.patientapp.chat.model.request.MessageRequest
import com.bralerix.patientapp.chat.model.request.Patient
import com.bralerix.patientapp.chat.repository.ChatRepository
import com.bralerix.patientapp.socket.ChatMessage
import com.bralerix.patientapp.socket.SocketManager
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.utils.getCurrentTimeStamp
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class ChatViewModel @AssistedInject constructor(
    @Assisted("patientId") private val patientId: String,
    @Assisted("doctorId") private val doctorId: String,
    val socketManager: SocketManager,
    val chatRepository: ChatRepository,
    val dataStoreManager: DataStoreManager,

    ) : ViewModel() {
    /**
     * Ordered rows shown by the chat screen: socket callbacks and sends append to it, and
     * getMsgHistory clears and refills it, so a history load drops rows added locally that the
     * server does not return.
     */
    val message = mutableStateListOf<ChatMessage>()
    val loadingMessages = mutableStateOf(false)
    /**
     * Pending timer that hides the typing indicator; each new typing event cancels and replaces
     * it, so only the latest timer can fire.
     */
    private var typingJob: Job? = null
    /**
     * Carries the doctor's typing text, or null to hide the indicator; with no replay, a collector
     * that subscribes late misses the current value.
     */
    private val _typingStatus = MutableSharedFlow<String?>()
    val typingStatus = _typingStatus.asSharedFlow()
    /**
     * True while a send is in flight; the send coroutines reset it when they finish, and
     * sendExceptionHandler resets it when they throw.
     */
    private val _sendingMsg = mutableStateOf(false)

    /**
     * Without this reset a failed send would leave the flag stuck at true; it is applied on
     * viewModelScope rather than in the failed IO coroutine.
     */
    private val sendExceptionHandler = CoroutineExceptionHandler { _, exception ->
        viewModelScope.launch {
            _sendingMsg.value = false
            exception.printStackTrace()
        }
    }

    /**
     * Because the flag is Compose state, reading it during composition also subscribes the caller
     * to changes.
     */
    fun getSendingMsg(): Boolean {
        return _sendingMsg.value
    }

    /**
     * The callback is registered before initChatListener runs; events whose doctor and patient ids
     * differ from this view model's are ignored.
     */
    init {
        socketManager.socketConnect()
        socketManager.setChatListener(object : SocketManager.ChatCallBack {
            override fun msgReceivedListener(data: ChatMessage) {
                if (data.doctorID == doctorId && data.patientID == patientId) {
                    // Text arriving from the other side also ends any typing display at once,
                    // cancelling the pending timer.
                    message.add(data)
                    viewModelScope.launch {
                        typingJob?.cancel()
                        _typingStatus.emit(null)

                    }
                }
            }

            override fun fileReceivedListener(data: ChatMessage) {
                if (data.doctorID == doctorId && data.patientID == patientId) {
                    // File events are stored with fileType forced to 1, the same value the
                    // appointment path of sendFileMessage sets on the patient's own files.
                    message.add(
                        data.copy(
                            fileType = 1
                        )
                    )
                    viewModelScope.launch {
                        _typingStatus.emit(null)
                    }
                }
            }

            override fun typingListener(data: ChatMessage) {
                // Like message events, typing events are matched on the patient and doctor pair.
                if (data.doctorID == doctorId && data.patientID == patientId) {
                    viewModelScope.launch {
                        // Example: typing events at 0 s and 2 s; the second cancels the first
                        // timer, so the indicator hides at 5 s, not 3 s.
                        _typingStatus.emit(data.message)
                        typingJob?.cancel()
                        // Clear the typing indicator if no new typing event arrives within 3 seconds
                        typingJob = launch {
                            delay(3000L)
                            _typingStatus.emit(null)
                        }
                    }
                }
            }
        })
        socketManager.initChatListener()
    }

    /**
     * The appointment path calls send, and the other path calls saveMessage with the patient's
     * email replaced. In both, the result is marked as the patient's own, given a local timestamp
     * and tagged with this view model's patientId.
     */
    fun sendMessage(msg: String, patient: Patient, doctor: Doctor, appointmentId: String?) {
        viewModelScope.launch(Dispatchers.IO + sendExceptionHandler) {
            _sendingMsg.value = true
            val resultMsg = if (appointmentId != null) {
                val request = MessageRequest(message = msg, doctor = doctor, patient = patient, appointmentID = appointmentId)
                chatRepository.send(request) as ChatMessage
            } else {
                // Use the stored user's email, falling back to a default one
                val currentUserEmail = dataStoreManager.userModel.firstOrNull()?.userData?.email ?: "demo@demo.com"
                val request = MessageRequest(message = msg, doctor = doctor, patient = patient.copy(patientEmail = currentUserEmail))
                chatRepository.saveMessage(request) as ChatMessage
            }
            message.add(
                resultMsg.copy(
                    senderType = AppConstants.MESSAGE_SENDER_TYPE.SENDER_TYPE_MINE,
                    timestamp = getCurrentTimeStamp(),
                    patientID = patientId,
                )
            )
            _sendingMsg.value = false
        }
    }

    /**
     * Same branching as sendMessage, with empty message text plus the file. A null result appends
     * nothing but still clears the sending flag. Only the appointment branch overrides senderID
     * and forces fileType to 1; the other keeps the result's fileType.
     */
    fun sendFileMessage(
        patient: Patient, doctor: Doctor, file: File, appointmentId: String?
    ) {
        viewModelScope.launch(Dispatchers.IO + sendExceptionHandler) {
            _sendingMsg.value = true
            if (appointmentId != null) {
                val request = MessageRequest(
                    doctor = doctor, patient = patient, message = "",
                    appointmentID = appointmentId
                )
                val result = chatRepository.sendFile(request, file)
                if (result != null) {
                    message.add(
                        result.copy(
                            senderID = patient.patientID,
                            patientID = patient.patientID,
                            senderType = AppConstants.MESSAGE_SENDER_TYPE.SENDER_TYPE_MINE,
                            timestamp = getCurrentTimeStamp(),
                            fileType = 1,

                            )
                    )
                }
            } else {
                val request = MessageRequest(doctor = doctor, patient = patient, message = "")
                val result = chatRepository.saveMessageFile(request, file)
                if (result != null) {
                    message.add(
                        result.copy(
                            senderType = AppConstants.MESSAGE_SENDER_TYPE.SENDER_TYPE_MINE,
                            timestamp = getCurrentTimeStamp(),
                            patientID = patient.patientID
                        )
                    )
                }
            }
            _sendingMsg.value = false
        }
    }

    /**
     * The patientId parameter shadows the constructor property, while doctorId always comes from
     * the view model.
     */
    fun getMsgHistory(patientId: String, appointmentId: String?) {
        // On the main thread, where the chat's list is laid out from these rows: cleared from another
        // thread mid-layout, the list read past its end.
        viewModelScope.launch(sendExceptionHandler) {
            try {
                loadingMessages.value = true
                // Plain history is used as returned. Appointment messages are normalised: status
                // "0" is treated as the patient's own and anything else as the doctor's, a sender
                // type already set on the message wins, and the list is reversed from the server's
                // order.
                val history = when (appointmentId) {
                    null -> chatRepository.getMessageHistory(patientId, doctorId) ?: emptyList()

                    else -> (chatRepository.getAppointmentMessages(
                        patientId, doctorId, appointmentId
                    ) ?: emptyList()).map {
                        val thisSenderType = if (it.status == "0")
                            AppConstants.MESSAGE_SENDER_TYPE.SENDER_TYPE_MINE
                        else AppConstants.MESSAGE_SENDER_TYPE.SENDER_TYPE_DOCTOR
                        val thisPath = it.path

                        val thisMessage = when {
                            // Own messages that carry a file path get empty text, so only the
                            // attachment is shown for them.
                            thisSenderType == AppConstants.MESSAGE_SENDER_TYPE.SENDER_TYPE_MINE && !thisPath.isNullOrBlank() -> ""
                            else -> it.message
                        }
                        it.copy(
                            message = thisMessage,
                            path = it.path,
                            senderType = it.senderType ?: thisSenderType,
                            patientID = patientId
                        )
                    }.reversed()
                }
                // Clearing happens only after the fetch has succeeded, so an exception leaves the
                // previous rows in place.
                message.clear()
                // Both branches end with patientID overwritten by the parameter.
                message.addAll(history.map { msg -> msg.copy(patientID = patientId) })
                loadingMessages.value = false
            } catch (e: Exception) {
                loadingMessages.value = false
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * The returned factory ignores modelClass and always builds a ChatViewModel, so the
         * unchecked cast holds only when that class is requested.
         */
        fun provideChatVMFactory(
            assistedFactory: Factory, patientId: String, doctorId: String
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return assistedFactory.create(patientId, doctorId) as T
                }
            }
        }
    }

    @AssistedFactory
    interface Factory {
        fun create(
            @Assisted("patientId") patientId: String, @Assisted("doctorId") doctorId: String
        ): ChatViewModel
    }
}
