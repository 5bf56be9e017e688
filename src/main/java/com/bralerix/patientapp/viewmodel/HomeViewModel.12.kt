package com.bralerix.patientapp.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.chat.model.request.Doctor
import com.bralerix.patientapp.chat.model.request.Patient
import com.bralerix.patientapp.chat.model.response.ChatPerson
import com.bralerix.patientapp.chat.repository.ChatRepository
import com.bralerix.patientapp.model.Attachments
import com.bralerix.patientapp.model.HmoData
import com.bralerix.patientapp.model.LoginResponseModel
import com.bralerix.patientapp.model.SavePaymentProofResponse
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.tempConstant.TempConstant
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val homeRepository: HomeRepository,
    private val chatRepository: ChatRepository,
    private val dataStoreManager: DataStoreManager,
) : ViewModel() {

    private val _getProfileAttachmentsUIState =
        MutableStateFlow<UIState<List<Attachments>>>(UIState.Empty)

    fun getProfileAttachments(memberId: String?, isMember: Boolean?) {
        viewModelScope.launch(Dispatchers.IO) {
            // Callers see Loading before each request, then Success or Error.
            _getProfileAttachmentsUIState.value = UIState.Loading
            try {
                val res = homeRepository.getProfileAttachments(memberId, isMember)
                // Anything other than a list is shown as no attachments
                _getProfileAttachmentsUIState.value =
                    UIState.Success((res as? List<Attachments>) ?: emptyList())
            } catch (e: Throwable) {
                // A failure without a message is reported with an empty string.
                _getProfileAttachmentsUIState.value = UIState.Error(error = e.message ?: "")
            }
        }
    }


    /**
     * Only logs the message; the coroutine that failed is not retried.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        println("Handled error inside launch: ${throwable.message}")
    }

    // chat api's

    val refreshingInbox = mutableStateOf(false)

    var inboxList = mutableStateListOf<ChatPerson>()

    private var _allMessagesUIState = listOf<ChatPerson>()

    fun allMessagesList() {
        try {
            refreshingInbox.value = true
            // Failures inside this block go to exceptionHandler, which only prints them; the
            // surrounding catch only sees errors thrown while setting the flag or starting the
            // coroutine.
            viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
                // With no stored user, or a user without an id, the coroutine ends early and
                // inboxList keeps its previous contents.
                val userData = dataStoreManager.getUserModel().firstOrNull() ?: return@launch
                val patientId = (userData as LoginResponseModel).userData?.id ?: return@launch

                _allMessagesUIState = chatRepository.getMessages(patientId).orEmpty()
                    .sortedBy { it.fullName }
                // The same list instance is cleared and refilled, so observers holding inboxList
                // see the new rows.
                inboxList.clear()
                inboxList.addAll(_allMessagesUIState)
                refreshingInbox.value = false
            }
        } catch (e: Exception) {
            refreshingInbox.value = false
            _allMessagesUIState = listOf()
            e.printStackTrace()
        }
    }


    private val _doctorAndPatientData =
        MutableStateFlow<UIState<Pair<Doctor, Patient>>>(UIState.Empty)
    var doctorAndPatientData: StateFlow<UIState<Pair<Doctor, Patient>>> = _doctorAndPatientData

    fun getChatDetails(doctorId: String, patientId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _doctorAndPatientData.value = UIState.Loading
                val data = chatRepository.getMessages(patientId).orEmpty()
                // Every chat of the patient is fetched and filtered here; if several entries match
                // both ids, the first one wins.
                val chatDetails = data.firstOrNull {
                    it.patientID == patientId && it.doctorID == doctorId
                }
                if (chatDetails != null) {
                    val doctor = Doctor(
                        id = chatDetails.doctorID.orEmpty(),
                        fullName = chatDetails.fullName,
                        avatar = chatDetails.doctorAvatar.orEmpty(),
                        practices = chatDetails.practices.orEmpty(),
                        emailAddress = chatDetails.email.orEmpty(),
                        mobileNumber = chatDetails.mobileNo.orEmpty(),
                        subdomain = chatDetails.subdomain.orEmpty(),
                    )
                    val patient = Patient(
                        id = chatDetails.patientID.orEmpty(),
                        emailAddress = "demo@demo.com",
                        fullName = chatDetails.fullPatientName
                    )
                    _doctorAndPatientData.value = UIState.Success(Pair(doctor, patient))
                } else {
                    // No chat pairs this doctor with this patient, so the screen gets the generic
                    // error text.
                    _doctorAndPatientData.value = UIState.Error(TempConstant.ERROR_CONSTANT)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _doctorAndPatientData.value = UIState.Error(e.message ?: TempConstant.ERROR_CONSTANT)
            }
        }
    }

    /**
     * Only addPaymentProof changes this; passing null clears the chosen file.
     */
    var proofOfPayment by mutableStateOf<File?>(null)
        private set

    fun addPaymentProof(proof: File?) {
        this.proofOfPayment = proof
    }

    private val _uploadPaymentProofUIState =
        MutableStateFlow<UIState<SavePaymentProofResponse>>(UIState.Empty)
    val uploadPaymentProofUIState: StateFlow<UIState<SavePaymentProofResponse>> =
        _uploadPaymentProofUIState

    /**
     * Only addSelectedHmo changes this; passing null clears the selection.
     */
    var selectedHmo by mutableStateOf<HmoData?>(null)
        private set

    fun addSelectedHmo(hmo: HmoData?) {
        this.selectedHmo = hmo
    }
}
