package com.bralerix.patientapp.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.chat.model.VersionResponse
import com.bralerix.patientapp.chat.model.request.Doctor
import com.bralerix.patientapp.chat.model.request.Patient
import com.bralerix.patientapp.chat.model.response.ChatPerson
import com.bralerix.patientapp.chat.repository.ChatRepository
import com.bralerix.patientapp.model.Allergy
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.model.Attachments
import com.bralerix.patientapp.model.BookAppointmentResponse
import com.bralerix.patientapp.model.BookingDetailsResponse
import com.bralerix.patientapp.model.ConsultationData
import com.bralerix.patientapp.model.GetInsuranceResponse
import com.bralerix.patientapp.model.HmoData
import com.bralerix.patientapp.model.LoginResponseModel
import com.bralerix.patientapp.model.MedicalHistory
import com.bralerix.patientapp.model.Members
import com.bralerix.patientapp.model.NotificationResponse
import com.bralerix.patientapp.model.SavePaymentProofResponse
import com.bralerix.patientapp.model.Specializations
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.model.UserRequestCount
import com.bralerix.patientapp.model.VitalsList
import com.bralerix.patientapp.payment.PayMethods
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.storage.DataStoreManager
import kotlin.Pair
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Holds the home screen's state. The cached user is loaded from the data store once at start, then
 * refreshed from the server and written back.
 */
class HomeViewModel(
    private val homeRepository: HomeRepository,
    private val chatRepository: ChatRepository,
    private val dataStoreManager: DataStoreManager
) : ViewModel() {
    private val _userUIState = MutableStateFlow(LoginResponseModel()) as MutableStateFlow<LoginResponseModel>
    val userUIState = _userUIState.asStateFlow()

    private val _exceptionState = MutableStateFlow(UIState.Error(""))
    private val _getMembersUIState = MutableStateFlow<UIState<List<Members>>>(UIState.Idle)
    val getMembersUIState = _getMembersUIState.asStateFlow()
    /**
     * Specialities and the pending count start as Loading rather than Idle, so their screens show
     * progress before any request is made.
     */
    private val _getSpecialitiesUIState = MutableStateFlow<UIState<List<Specializations>>>(UIState.Loading)
    private val getSpecialitiesUIState = _getSpecialitiesUIState.asStateFlow()
    private val _versionUIState = MutableStateFlow<UIState<VersionResponse>>(UIState.Empty)
    val versionUIState = _versionUIState.asStateFlow()
    private val _upcomingAppointmentsUIState = MutableStateFlow<UIState<List<Appointments>>>(UIState.Idle)
    val upcomingAppointmentsUIState = _upcomingAppointmentsUIState.asStateFlow()
    private val _upcomingAppointmentsRefreshing = MutableStateFlow<Boolean>(false)
    val upcomingAppointmentsRefreshing = _upcomingAppointmentsRefreshing.asStateFlow()
    private val _pendingAppointmentsUIState = MutableStateFlow<UIState<List<Appointments>>>(UIState.Idle)
    val pendingAppointmentsUIState = _pendingAppointmentsUIState.asStateFlow()
    private val _pendingAppointmentsRefreshing = MutableStateFlow<Boolean>(false)
    val pendingAppointmentsRefreshing = _pendingAppointmentsRefreshing.asStateFlow()
    private val _deleteMemberUIState = MutableStateFlow<UIState<String>>(UIState.Idle)
    val deleteMemberUIState = _deleteMemberUIState.asStateFlow()
    private val _getAllergiesUIState = MutableStateFlow<UIState<List<Allergy>>>(UIState.Idle)
    val getAllergiesUIState = _getAllergiesUIState.asStateFlow()
    /**
     * One-shot results use rendezvous channels rather than StateFlow. A send suspends until a
     * collector takes it, each event reaches one collector only, and nothing is replayed to a new
     * collector.
     */
    private val _addAllergiesUIState = Channel<UIState<String>>()
    private val addAllergiesUIState = _addAllergiesUIState.receiveAsFlow()
    private val _addMHUIState = Channel<UIState<String>>()
    val addMHUIState = _addMHUIState.receiveAsFlow()
    private val _editAllergiesUIState = Channel<UIState<String>>()
    private val editAllergiesUIState = _editAllergiesUIState.receiveAsFlow()
    private val _editMHUIState = Channel<UIState<String>>()
    private val editMHUIState = _editMHUIState.receiveAsFlow()
    private val _deleteAllergiesUIState = Channel<UIState<String>>()
    val deleteAllergiesUIState = _deleteAllergiesUIState.receiveAsFlow()
    private val _deleteMedicationUIState = Channel<UIState<String>>()
    private val deleteMedicationUIState = _deleteMedicationUIState.receiveAsFlow()
    private val _bookAppointmentUIState = MutableStateFlow<UIState<BookAppointmentResponse>>(UIState.Empty)
    val bookAppointmentUIState = _bookAppointmentUIState.asStateFlow()
    private val _updateAppointmentUIState = MutableStateFlow<UIState<String>>(UIState.Idle)
    val updateAppointmentUIState = _updateAppointmentUIState.asStateFlow()
    private val _deleteMHUIState = Channel<UIState<String>>()
    private val deleteMHUIState = _deleteMHUIState.receiveAsFlow()
    private val _getMHUIState = MutableStateFlow<UIState<List<MedicalHistory>>>(UIState.Idle)
    val getMHUIState = _getMHUIState.asStateFlow()
    private val _getVitalUIState = MutableStateFlow<UIState<List<VitalsList>>>(UIState.Idle)
    private val getVitalUIState = _getVitalUIState.asStateFlow()
    private val _updateImageUIState = MutableStateFlow<UIState<String>>(UIState.Idle)
    val updateImageUIState = _updateImageUIState.asStateFlow()
    private val _getUserInfoUIState = MutableStateFlow<UIState<UserData>>(UIState.Idle)
    val getUserInfoUIState = _getUserInfoUIState.asStateFlow()
    private val _updateUserInfoUIState = MutableStateFlow<UIState<UserData>>(UIState.Idle)
    val updateUserInfoUIState = _updateUserInfoUIState.asStateFlow()
    private val _getNotificationUIState = MutableStateFlow<UIState<List<NotificationResponse>>>(UIState.Idle)
    val getNotificationUIState = _getNotificationUIState.asStateFlow()
    private val _addMedicationUIState = Channel<UIState<String>>()
    val addMedicationUIState = _addMedicationUIState.receiveAsFlow()
    private val _getEditMedicationUIState = Channel<UIState<String>>()
    private val getEditMedicationUIState = _getEditMedicationUIState.receiveAsFlow()
    private val _getConsultationDataUIState = MutableStateFlow<UIState<ConsultationData>>(UIState.Idle)
    val getConsultationDataUIState = _getConsultationDataUIState.asStateFlow()
    private val _cancellingState = MutableStateFlow<String>("")
    val cancellingState = _cancellingState.asStateFlow()
    private val _cancelAppointmentUIState = MutableStateFlow<UIState<String>>(UIState.Idle)
    val cancelAppointmentUIState = _cancelAppointmentUIState.asStateFlow()
    private val _deletingAttachState = MutableStateFlow<String>("")
    private val deletingAttachState = _deletingAttachState.asStateFlow()
    private val _deleteAttachmentsUiState = MutableStateFlow<UIState<String>>(UIState.Idle)
    private val deleteAttachmentsUiState = _deleteAttachmentsUiState.asStateFlow()
    private val _getPayMethodsUIState = MutableStateFlow<UIState<PayMethods>>(UIState.Idle)
    val getPayMethodsUIState = _getPayMethodsUIState.asStateFlow()
    /**
     * Holds the plain HMO list separately from getHmoUIState, so readers get a list without
     * unwrapping a UIState.
     */
    private val _getHmoState = MutableStateFlow<List<HmoData>>(listOf())
    val getHmoState = _getHmoState.asStateFlow()
    private val _getProfileAttachmentsUIState = MutableStateFlow<UIState<List<Attachments>>>(UIState.Idle)
    val getProfileAttachmentsUIState = _getProfileAttachmentsUIState.asStateFlow()
    private lateinit var currentUserId: MutableStateFlow<String>

    private val refreshingInbox = mutableStateOf(false)
    private lateinit var _allMessagesUIState: List<ChatPerson>
    private lateinit var inboxList: SnapshotStateList<ChatPerson>
    private lateinit var _doctorAndPatientData: MutableStateFlow<UIState<Pair<Doctor, Patient>>>
    private lateinit var doctorAndPatientData: StateFlow<UIState<Pair<Doctor, Patient>>>

    private var proofOfPayment by mutableStateOf<Any>("")
    private var selectedHmo by mutableStateOf<Any?>(null)

    private val _uploadPaymentProofUIState = MutableStateFlow<UIState<SavePaymentProofResponse>>(UIState.Idle)
    val uploadPaymentProofUIState = _uploadPaymentProofUIState.asStateFlow()
    private val _appointmentEditDetailsUIState = MutableStateFlow<UIState<BookingDetailsResponse>>(UIState.Idle)
    val appointmentEditDetailsUIState = _appointmentEditDetailsUIState.asStateFlow()

    private val _appointmentsRefreshing = MutableStateFlow(false)
    private val appointmentsRefreshing = _appointmentsRefreshing.asStateFlow()

    private val _getPendingCount = MutableStateFlow<UIState<UserRequestCount>>(UIState.Loading)
    private val getPendingCount = _getPendingCount.asStateFlow()

    private val _getHmoUIState = MutableStateFlow<UIState<List<HmoData>>>(UIState.Idle)
    private val getHmoUIState = _getHmoUIState.asStateFlow()

    private val _insuranceItem = mutableStateOf(GetInsuranceResponse())
    private val _addHMOInsuranceUIState = MutableStateFlow<UIState<Boolean>>(UIState.Idle)
    private val addHMOInsuranceUIState = _addHMOInsuranceUIState.asStateFlow()

    private val _addPhilInsuranceUIState = MutableStateFlow<UIState<Boolean>>(UIState.Idle)
    private val addPhilInsuranceUIState = _addPhilInsuranceUIState.asStateFlow()

    private val _getInsurancesUIState = MutableStateFlow<UIState<GetInsuranceResponse>>(UIState.Idle)
    val getInsurancesUIState = _getInsurancesUIState.asStateFlow()

    private val _sendMsgUIState = MutableStateFlow<UIState<Boolean>>(UIState.Idle)
    private val sendMsgUIState = _sendMsgUIState.asStateFlow()

    /**
     * Builds a one-element set with the tag "aps.client" followed by the patient's secureId. It
     * starts as an empty set. It keeps following userUIState for 5 seconds after the last
     * collector leaves, so a quick resubscribe does not restart it.
     */
    private val activeNotificationState = userUIState
        .map { "aps.client" + it.patient?.secureId }
        .map(::setOf)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), setOf())

    private val _startEConsult = MutableStateFlow<Appointments?>(null)
    val startEConsult = _startEConsult.asStateFlow()

    private val isFilterActive = mutableStateOf("")



    /**
     * Falls back to a generic message when the throwable has none. Only coroutines started with
     * this handler in their context report here.
     */
    private val exceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
        _exceptionState.value = UIState.Error(throwable.message ?: "An error occurred")
    }

    /**
     * refreshingInbox is set before any loading starts, so the inbox shows as refreshing until the
     * first successful user info.
     */
    init {
        refreshingInbox.value = true
        _allMessagesUIState = listOf()
        // toMutableStateList builds a new snapshot list. Later edits to inboxList do not change
        // _allMessagesUIState.
        inboxList = _allMessagesUIState.toMutableStateList()
        viewModelScope.launch {
            // Suspends until the data store emits once, then stops collecting. Later changes to
            // the stored user are not picked up here.
            _userUIState.value = dataStoreManager.getUser().first()
            // currentUserId is lateinit and is assigned only here, after the stored user has been
            // read. Reading it before this line throws. A null id becomes an empty id rather than
            // skipping the flow.
            currentUserId = _userUIState.value.id?.toString()
                ?.let { MutableStateFlow(it) } ?: MutableStateFlow("")
            launch {
                // A StateFlow gives its current value to a new collector at once, so this fetches
                // user info once at start. It fetches again each time the id changes.
                currentUserId.collectLatest { userId ->
                    getUserInfo()
                }
            }
            launch {
                // Only a Success result is merged. Loading and Error states leave the cached user
                // as it is.
                getUserInfoUIState.collectLatest {
                    if (it is UIState.Success) {
                        // copy replaces only the name and picture fields. Every other field loaded
                        // from the data store, such as id and patient, is kept.
                        _userUIState.value = _userUIState.value.copy(
                            firstname = it.data.firstName,
                            middlename = it.data.middleName,
                            lastname = it.data.lastName,
                            img = it.data.profilePicture
                        )
                        // Writing the merged user back means the next start's getUser().first()
                        // already sees the server's name and picture.
                        dataStoreManager.saveUser(_userUIState.value)
                        delay(100)
                        // The inbox refresh flag is cleared only on this path. If user info never
                        // succeeds, refreshingInbox stays true.
                        refreshingInbox.value = false
                    }
                }
            }
        }
    }
}
