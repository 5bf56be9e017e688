package com.bralerix.patientapp.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.chat.model.VersionResponse
import com.bralerix.patientapp.chat.repository.ChatRepository
import com.bralerix.patientapp.model.Allergy
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.model.BookAppointmentResponse
import com.bralerix.patientapp.model.ConsultationData
import com.bralerix.patientapp.model.LoginResponseModel
import com.bralerix.patientapp.model.MedicalHistory
import com.bralerix.patientapp.model.Members
import com.bralerix.patientapp.model.NotificationResponse
import com.bralerix.patientapp.model.Specializations
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.model.VitalsList
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.storage.DataStoreManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Holds the home screen's UI state. Hilt supplies the repositories and data store, and every
 * coroutine runs in viewModelScope, so all work stops when the ViewModel is cleared.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val homeRepository: HomeRepository,
    private val chatRepository: ChatRepository,
    private val dataStoreManager: DataStoreManager
) : ViewModel() {

    /**
     * Set only by the user-model collector in init, and stays null until a model with a non-null
     * role arrives.
     */
    var currentUserId: MutableStateFlow<String?> = MutableStateFlow(null)

    // Reports uncaught coroutine failures through the exception state.
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        _exceptionState.value = UIState.Error(throwable.localizedMessage ?: "Error Occurred")
    }

    private val _userUIState = MutableStateFlow(LoginResponseModel())
    val userUIState: StateFlow<LoginResponseModel> = _userUIState.asStateFlow()

    /**
     * Starts as an Error rather than Idle. The exception handler above overwrites it with the
     * throwable's message, falling back to the same default text.
     */
    private val _exceptionState = MutableStateFlow(UIState.Error("Error Occurred"))

    private val _getMembersUIState = MutableStateFlow<UIState<List<Members>>>(UIState.Idle)
    val getMembersUIState: StateFlow<UIState<List<Members>>> = _getMembersUIState


    private val _getSpecialitiesUIState = MutableStateFlow<UIState<List<Specializations>>>(UIState.Idle)
    val getSpecialitiesUIState: StateFlow<UIState<List<Specializations>>> = _getSpecialitiesUIState


    private val _versionUIState = MutableStateFlow<UIState<VersionResponse>>(UIState.Idle)
    val versionUIState: StateFlow<UIState<VersionResponse>> = _versionUIState

    private val _upcomingAppointmentsUIState = MutableStateFlow<UIState<List<Appointments>>>(UIState.Idle)
    private val upcomingAppointmentsUIState: StateFlow<UIState<List<Appointments>>> = _upcomingAppointmentsUIState

    private val _upcomingAppointmentsRefreshing = MutableStateFlow(false)
    private val upcomingAppointmentsRefreshing: StateFlow<Boolean> = _upcomingAppointmentsRefreshing

    private val _pendingAppointmentsUIState = MutableStateFlow<UIState<List<Appointments>>>(UIState.Idle)
    private val pendingAppointmentsUIState: StateFlow<UIState<List<Appointments>>> = _pendingAppointmentsUIState

    private val _pendingAppointmentsRefreshing = MutableStateFlow(false)
    private val pendingAppointmentsRefreshing: StateFlow<Boolean> = _pendingAppointmentsRefreshing

    private val _deleteMemberUIState = MutableStateFlow<UIState<String>>(UIState.Idle)
    private val deleteMemberUIState: StateFlow<UIState<String>> = _deleteMemberUIState

    private val _getAllergiesUIState = MutableStateFlow<UIState<List<Allergy>>>(UIState.Idle)
    private val getAllergiesUIState: StateFlow<UIState<List<Allergy>>> = _getAllergiesUIState

    /**
     * One-shot results. A default Channel is rendezvous, so send suspends until a collector takes
     * the value. Through receiveAsFlow, each result goes to exactly one collector, once, and is
     * not replayed to a new collector the way a StateFlow's current value is.
     */
    private val _addAllergiesUIState = Channel<UIState<String>>()
    private val addAllergiesUIState = _addAllergiesUIState.receiveAsFlow()

    private val _addMHUIState = Channel<UIState<String>>()
    private val addMHUIState = _addMHUIState.receiveAsFlow()

    private val _editAllergiesUIState = Channel<UIState<String>>()
    private val editAllergiesUIState = _editAllergiesUIState.receiveAsFlow()

    private val _editMHUIState = Channel<UIState<String>>()
    private val editMHUIState = _editMHUIState.receiveAsFlow()

    private val _deleteAllergiesUIState = Channel<UIState<String>>()
    private val deleteAllergiesUIState = _deleteAllergiesUIState.receiveAsFlow()

    private val _deleteMedicationUIState = Channel<UIState<String>>()
    private val deleteMedicationUIState = _deleteMedicationUIState.receiveAsFlow()


    private val _bookAppointmentUIState =
        MutableStateFlow<UIState<BookAppointmentResponse>>(UIState.Idle)
    private val bookAppointmentUIState: StateFlow<UIState<BookAppointmentResponse>> = _bookAppointmentUIState

    private val _updateAppointmentUIState = MutableStateFlow<UIState<String>>(UIState.Idle)
    private val updateAppointmentUIState: StateFlow<UIState<String>> = _updateAppointmentUIState

    private val _deleteMHUIState = Channel<UIState<String>>()
    private val deleteMHUIState = _deleteMHUIState.receiveAsFlow()

    private val _getMHUIState = MutableStateFlow<UIState<List<MedicalHistory>>>(UIState.Idle)
    private val getMHUIState: StateFlow<UIState<List<MedicalHistory>>> = _getMHUIState


    private val _getVitalUIState = MutableStateFlow<UIState<List<VitalsList>>>(UIState.Idle)
    private val getVitalUIState: StateFlow<UIState<List<VitalsList>>> = _getVitalUIState

    private val _updateImageUIState = MutableStateFlow<UIState<String>>(UIState.Idle)
    private val updateImageUIState: StateFlow<UIState<String>> = _updateImageUIState

    private val _getUserInfoUIState = MutableStateFlow<UIState<UserData>>(UIState.Idle)
    private val getUserInfoUIState: StateFlow<UIState<UserData>> = _getUserInfoUIState

    private val _updateUserInfoUIState = MutableStateFlow<UIState<UserData>>(UIState.Idle)
    private val updateUserInfoUIState: StateFlow<UIState<UserData>> = _updateUserInfoUIState

    private val _getNotificationUIState =
        MutableStateFlow<UIState<List<NotificationResponse>>>(UIState.Idle)
    private val getNotificationUIState: StateFlow<UIState<List<NotificationResponse>>> = _getNotificationUIState

    private val _addMedicationUIState = Channel<UIState<String>>()
    private val addMedicationUIState = _addMedicationUIState.receiveAsFlow()

    private val _getEditMedicationUIState = Channel<UIState<String>>()
    private val getEditMedicationUIState = _getEditMedicationUIState.receiveAsFlow()


    /**
     * Starts as Loading instead of Idle, so a loading state shows before any consultation request
     * is made.
     */
    private val _getConsultationDataUIState =
        MutableStateFlow<UIState<ConsultationData>>(UIState.Loading)
    private val getConsultationDataUIState: StateFlow<UIState<ConsultationData>> = _getConsultationDataUIState


    private val _cancellingState = MutableStateFlow<String?>(null)
    private val cancellingState = _cancellingState.asStateFlow()
    private val _cancelAppointmentUIState = MutableStateFlow<UIState<String>>(UIState.Idle)
    private val cancelAppointmentUIState: StateFlow<UIState<String>> = _cancelAppointmentUIState

    private val _deletingAttachState = MutableStateFlow<String?>(null)
    private val deletingAttachState = _deletingAttachState.asStateFlow()

    /**
     * Gives each of these holders its starting value of Idle, false, null or empty until a request
     * replaces it.
     */
    init {
        _deleteAttachmentsUiState = MutableStateFlow(UIState.Idle)
        deleteAttachmentsUiState = _deleteAttachmentsUiState

        _getPayMethodsUIState = MutableStateFlow(UIState.Idle)
        getPayMethodsUIState = _getPayMethodsUIState

        _getHmoState = MutableStateFlow(emptyList())
        getHmoState = _getHmoState

        _getProfileAttachmentsUIState = MutableStateFlow(UIState.Idle)
        getProfileAttachmentsUIState = _getProfileAttachmentsUIState
        // Compose state, so composables that read it recompose when it changes.
        refreshingInbox = mutableStateOf(false)

        _allMessagesUIState = emptyList()

        // Compose tracks adds and removes on this list, not just reassignment.
        inboxList = mutableStateListOf()

        _doctorAndPatientData = MutableStateFlow(UIState.Idle)
        doctorAndPatientData = _doctorAndPatientData

        _uploadPaymentProofUIState = MutableStateFlow(UIState.Idle)
        uploadPaymentProofUIState = _uploadPaymentProofUIState.asStateFlow()

        _appointmentEditDetailsUIState = MutableStateFlow(UIState.Idle)
        appointmentEditDetailsUIState = _appointmentEditDetailsUIState.asStateFlow()

        _appointmentsRefreshing = MutableStateFlow(false)
        appointmentsRefreshing = _appointmentsRefreshing

        _getPendingCount = MutableStateFlow(UIState.Idle)
        getPendingCount = _getPendingCount.asStateFlow()

        _getHmoUIState = MutableStateFlow(UIState.Idle)
        getHmoUIState = _getHmoUIState

        _insuranceItem = mutableStateOf(null)
        _addHMOInsuranceUIState = MutableStateFlow(UIState.Idle)
        addHMOInsuranceUIState = _addHMOInsuranceUIState

        _addPhilInsuranceUIState = MutableStateFlow(UIState.Idle)
        addPhilInsuranceUIState = _addPhilInsuranceUIState

        _getInsurancesUIState = MutableStateFlow(UIState.Idle)
        getInsurancesUIState = _getInsurancesUIState

        _sendMsgUIState = MutableStateFlow(UIState.Idle)
        sendMsgUIState = _sendMsgUIState

        // Lazily starts collecting the data store on the first subscriber and keeps collecting
        // until viewModelScope is cancelled. Readers see an empty set until the first emission.
        activeNotificationState = dataStoreManager.activeNotification.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = emptySet()
        )

        // Keeps the cached user model in sync with the data store.
        viewModelScope.launch(Dispatchers.IO) {

            // Runs for the whole life of viewModelScope. Each emission from the data store
            // replaces the cached model, and StateFlow values can be written from the IO
            // dispatcher.
            dataStoreManager.userModel.collect { userModel ->

                _userUIState.value = userModel

                // A null role leaves currentUserId unchanged, so it keeps whatever value it held
                // before.
                when (userModel.role) {
                    null -> {

                    }

                    else -> {
                        currentUserId.value = userModel.role ?: ""
                    }
                }
            }
        }

        // Null until a consultation is started.
        _startEConsult = MutableStateFlow(null)
        startEConsult = _startEConsult

        isFilterActive = mutableStateOf(null)
    }
}
