/*
 * Runs the data calls behind the patient app's home area and publishes each result for Compose
 * screens to observe. Most public methods launch a coroutine in viewModelScope, set a state to
 * Loading, call HomeRepository or ChatRepository, and then publish Success or Error. Results that
 * should persist go into StateFlows, and several of them fall back to Idle after a short delay.
 * One-time results go through Channels, which deliver each value once. Screens must set some
 * shared state before the calls that read it: addPaymentProof and addSelectedHmo come before
 * uploadPaymentProof, and setInsuranceItem comes before addHmoCard or addPhilHealthCard.
 */
package com.bralerix.patientapp.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.AppConstants
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.chat.model.VersionResponse
import com.bralerix.patientapp.chat.model.request.Doctor
import com.bralerix.patientapp.chat.model.request.MessageRequest
import com.bralerix.patientapp.chat.model.request.Patient
import com.bralerix.patientapp.chat.model.response.ChatPerson
import com.bralerix.patientapp.chat.repository.ChatRepository
import com.bralerix.patientapp.model.Allergy
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.model.Attachments
import com.bralerix.patientapp.model.BookAppointmentResponse
import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.model.BookingDetailsResponse
import com.bralerix.patientapp.model.ConsultationData
import com.bralerix.patientapp.model.GetInsuranceResponse
import com.bralerix.patientapp.model.HmoData
import com.bralerix.patientapp.model.LoginResponseModel
import com.bralerix.patientapp.model.MedicalHistory
import com.bralerix.patientapp.model.Members
import com.bralerix.patientapp.model.NotificationResponse
import com.bralerix.patientapp.model.SavePaymentProofRequest
import com.bralerix.patientapp.model.SavePaymentProofResponse
import com.bralerix.patientapp.model.Specializations
import com.bralerix.patientapp.model.UpdateBookingRequest
import com.bralerix.patientapp.model.UploadImageRequest
import com.bralerix.patientapp.model.UploadResponse
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.model.UserRequestCount
import com.bralerix.patientapp.model.UserUpdateInfo
import com.bralerix.patientapp.model.VitalsList
import com.bralerix.patientapp.payment.PayMethods
import com.bralerix.patientapp.socket.ChatMessage
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.tempConstant.TempConstant
import com.bralerix.patientapp.utils.getError
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlin.Pair
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Holds the home screen's state. Hilt supplies the repositories and data store, and every
 * coroutine runs in viewModelScope, so all work stops when the ViewModel is cleared. The stored
 * user is mirrored into userUIState, and each time another user appears the dashboard, inbox and
 * members are loaded again.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    internal val homeRepository: HomeRepository,
    private val chatRepository: ChatRepository,
    private val dataStoreManager: DataStoreManager
) : ViewModel() {
    /**
     * Cached login model. It starts as a default LoginResponseModel() rather than null, so
     * collectors never need a null check. It is internal, so other code in the same module can
     * write it.
     */
    internal val _userUIState = MutableStateFlow(LoginResponseModel())
    val userUIState = _userUIState.asStateFlow()

    internal val _exceptionState = MutableStateFlow(UIState.Error(""))
    /**
     * This is the pattern for the flows below. A private mutable flow is written only inside this
     * class and exposed read-only through asStateFlow. A StateFlow keeps only its latest value and
     * skips a write equal to the current one, so a screen that subscribes late still sees the last
     * result.
     */
    private val _getMembersUIState = MutableStateFlow<UIState<List<Members>>>(UIState.Idle)
    val getMembersUIState = _getMembersUIState.asStateFlow()
    /**
     * Starts as Loading, not Idle, so the specialities section shows progress before
     * loadDashboardData first finishes.
     */
    private val _getSpecialitiesUIState = MutableStateFlow<UIState<List<Specializations>>>(UIState.Loading)
    val getSpecialitiesUIState = _getSpecialitiesUIState.asStateFlow()
    /**
     * Starts as Empty. loadDashboardData writes it only when a version comes back, so it can stay
     * Empty for the whole session.
     */
    private val _versionUIState = MutableStateFlow<UIState<VersionResponse>>(UIState.Empty)
    val versionUIState = _versionUIState.asStateFlow()
    private val _upcomingAppointmentsUIState = MutableStateFlow<UIState<List<Appointments>>>(UIState.Idle)
    val upcomingAppointmentsUIState = _upcomingAppointmentsUIState.asStateFlow()
    /**
     * True while getUpcomingAppointments is running. It is a separate flag so a refresh indicator
     * does not depend on which UIState the list is in.
     */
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
     * These channels carry one-time results. Unlike a StateFlow, each value is delivered once, and
     * receiveAsFlow hands it to a single collector, so a toast is not replayed on recomposition.
     * These use the default capacity, a rendezvous channel, so send suspends the sending coroutine
     * until a collector takes the value.
     */
    private val _addAllergiesUIState = Channel<UIState<String>>()
    val addAllergiesUIState = _addAllergiesUIState.receiveAsFlow()
    private val _addMHUIState = Channel<UIState<String>>()
    val addMHUIState = _addMHUIState.receiveAsFlow()
    private val _editAllergiesUIState = Channel<UIState<String>>()
    val editAllergiesUIState = _editAllergiesUIState.receiveAsFlow()
    private val _editMHUIState = Channel<UIState<String>>()
    val editMHUIState : Flow<UIState<String>> = _editMHUIState.receiveAsFlow()
    private val _deleteAllergiesUIState = Channel<UIState<String>>()
    val deleteAllergiesUIState = _deleteAllergiesUIState.receiveAsFlow()
    private val _deleteMedicationUIState = Channel<UIState<String>>()
    val deleteMedicationUIState = _deleteMedicationUIState.receiveAsFlow()
    private val _bookAppointmentUIState = MutableStateFlow<UIState<BookAppointmentResponse>>(UIState.Empty)
    val bookAppointmentUIState = _bookAppointmentUIState.asStateFlow()
    private val _updateAppointmentUIState = MutableStateFlow<UIState<String>>(UIState.Idle)
    val updateAppointmentUIState = _updateAppointmentUIState.asStateFlow()
    private val _deleteMHUIState = Channel<UIState<String>>()
    val deleteMHUIState: Flow<UIState<String>> = _deleteMHUIState.receiveAsFlow()
    private val _getMHUIState = MutableStateFlow<UIState<List<MedicalHistory>>>(UIState.Idle)
    val getMHUIState = _getMHUIState.asStateFlow()
    private val _getVitalUIState = MutableStateFlow<UIState<List<VitalsList>>>(UIState.Idle)
    val getVitalUIState = _getVitalUIState.asStateFlow()
    private val _updateImageUIState = MutableStateFlow<UIState<String>>(UIState.Idle)
    val updateImageUIState = _updateImageUIState.asStateFlow()
    private val _getUserInfoUIState = MutableStateFlow<UIState<UserData>>(UIState.Idle)
    val getUserInfoUIState = _getUserInfoUIState.asStateFlow()
    private val _updateUserInfoUIState = MutableStateFlow<UIState<UserData>>(UIState.Idle)
    val updateUserInfoUIState = _updateUserInfoUIState.asStateFlow()
    private val _getNotificationUIState = MutableStateFlow<UIState<List<NotificationResponse>>>(UIState.Idle)
    val getNotificationUIState = _getNotificationUIState.asStateFlow()
    /**
     * CONFLATED channels keep only the newest value, and send never suspends. If Loading and then
     * Success are sent before anyone collects, the collector receives only Success.
     */
    private val _addMedicationUIState = Channel<UIState<String>>(Channel.CONFLATED)
    val addMedicationUIState = _addMedicationUIState.receiveAsFlow()
    private val _getEditMedicationUIState = Channel<UIState<String>>(Channel.CONFLATED)
    val getEditMedicationUIState: Flow<UIState<String>> = _getEditMedicationUIState.receiveAsFlow()
    /**
     * Starts as Loading so the consultation screen shows progress before loadConsultationHistory's
     * first result.
     */
    private val _getConsultationDataUIState = MutableStateFlow<UIState<ConsultationData>>(UIState.Loading)
    val getConsultationDataUIState = _getConsultationDataUIState.asStateFlow()
    /**
     * Holds the id of the appointment being cancelled, or null, so a list can mark just that row
     * while cancelAppointment runs.
     */
    private val _cancellingState = MutableStateFlow<String?>(null)
    val cancellingState = _cancellingState.asStateFlow()
    private val _cancelAppointmentUIState = MutableStateFlow<UIState<String>>(UIState.Idle)
    val cancelAppointmentUIState = _cancelAppointmentUIState.asStateFlow()
    /**
     * Holds the id of the attachment being deleted, or null, so a list can mark just that row
     * while deleteAttachments runs.
     */
    private val _deletingAttachState = MutableStateFlow<String?>(null)
    val deletingAttachState = _deletingAttachState.asStateFlow()
    private val _deleteAttachmentsUiState = MutableStateFlow<UIState<String>>(UIState.Idle)
    val deleteAttachmentsUiState = _deleteAttachmentsUiState.asStateFlow()
    private val _getPayMethodsUIState = MutableStateFlow<UIState<PayMethods>>(UIState.Idle)
    val getPayMethodsUIState = _getPayMethodsUIState.asStateFlow()
    /**
     * A plain list, not a UIState. It is filled from hmo_data on each getPaymentMethod success and
     * left as it was when that call fails. It is separate from getHmoUIState, which getHmo fills.
     */
    private val _getHmoState = MutableStateFlow<List<HmoData>>(listOf())
    val getHmoState = _getHmoState.asStateFlow()
    private val _getProfileAttachmentsUIState = MutableStateFlow<UIState<List<Attachments>>>(UIState.Idle)
    val getProfileAttachmentsUIState = _getProfileAttachmentsUIState.asStateFlow()
    /**
     * Set only by the user-model collector in init, and stays null until a stored user arrives.
     */
    val currentUserId: MutableStateFlow<String?> = MutableStateFlow(null)

    /**
     * Compose state rather than a flow. allMessagesList sets it true, and its finally block sets
     * it false again.
     */
    val refreshingInbox = mutableStateOf(false)
    /**
     * The full inbox from the last allMessagesList run, sorted by name. onInboxFilter uses it as
     * its source, so a filter can be cleared without another request.
     */
    internal var _allMessagesUIState = listOf<ChatPerson>()
    /**
     * The inbox rows actually shown. As a SnapshotStateList, clear and addAll are seen by Compose.
     * Every writer refills it from _allMessagesUIState, either whole or filtered.
     */
    val inboxList: SnapshotStateList<ChatPerson> = mutableStateListOf()
    /**
     * Holds the doctor and patient pair that getChatDetails builds. It starts as Empty, so the
     * chat screen can tell "not asked yet" apart from Loading.
     */
    private val _doctorAndPatientData = MutableStateFlow<UIState<Pair<Doctor, Patient>>>(UIState.Empty)
    val doctorAndPatientData: StateFlow<UIState<Pair<Doctor, Patient>>> = _doctorAndPatientData

    /**
     * The file picked as proof of payment. It is set through addPaymentProof and read by
     * uploadPaymentProof, so it has to be set before the upload. The setter is private.
     */
    var proofOfPayment by mutableStateOf<File?>(null)
        private set

    /**
     * The HMO chosen for payment. uploadPaymentProof copies its hmoID into the request, so
     * addSelectedHmo has to run first.
     */
    var selectedHmo by mutableStateOf<HmoData?>(null)
        private set

    private val _uploadPaymentProofUIState = MutableStateFlow<UIState<SavePaymentProofResponse>>(UIState.Idle)
    val uploadPaymentProofUIState = _uploadPaymentProofUIState.asStateFlow()
    private val _appointmentEditDetailsUIState = MutableStateFlow<UIState<BookingDetailsResponse>>(UIState.Idle)
    val appointmentEditDetailsUIState = _appointmentEditDetailsUIState.asStateFlow()

    /**
     * True while appointmentEditDetails is waiting for its reply. It is cleared on success and on
     * failure.
     */
    private val _appointmentsRefreshing = MutableStateFlow(false)
    val appointmentsRefreshing = _appointmentsRefreshing.asStateFlow()

    /**
     * Starts as Loading, not Idle, so the count shows as loading until getPendingCount first
     * returns.
     */
    private val _getPendingCount = MutableStateFlow<UIState<UserRequestCount>>(UIState.Loading)
    val getPendingCount = _getPendingCount.asStateFlow()

    private val _getHmoUIState = MutableStateFlow<UIState<List<HmoData>>>(UIState.Idle)
    val getHmoUIState = _getHmoUIState.asStateFlow()

    /**
     * The insurance being edited. It is Compose state, so reading insuranceItem inside a
     * composable recomposes on change. setInsuranceItem, addHmoCard, addPhilHealthCard and both
     * save methods write it.
     */
    private val _insuranceItem = mutableStateOf<GetInsuranceResponse?>(null)
    val insuranceItem : GetInsuranceResponse?
        get() = _insuranceItem.value

    /**
     * Replaces the whole item, including any card files attached with addHmoCard or
     * addPhilHealthCard. Passing null clears it, and after that both card methods have nothing to
     * copy.
     */
    fun setInsuranceItem(insurance: GetInsuranceResponse?) {
        _insuranceItem.value = insurance
    }

    private val _addHMOInsuranceUIState = MutableStateFlow<UIState<Boolean>>(UIState.Idle)
    val addHMOInsuranceUIState = _addHMOInsuranceUIState.asStateFlow()

    private val _addPhilInsuranceUIState = MutableStateFlow<UIState<Boolean>>(UIState.Idle)
    val addPhilInsuranceUIState = _addPhilInsuranceUIState.asStateFlow()

    private val _getInsurancesUIState = MutableStateFlow<UIState<GetInsuranceResponse>>(UIState.Idle)
    val getInsurancesUIState = _getInsurancesUIState.asStateFlow()

    private val _sendMsgUIState = MutableStateFlow<UIState<Boolean>>(UIState.Idle)
    val sendMsgUIState = _sendMsgUIState.asStateFlow()

    /**
     * The stored notification badges. Collecting the data store starts with the first subscriber
     * and lasts until viewModelScope is cancelled. Readers see an empty set until the first
     * emission.
     */
    val activeNotificationState = dataStoreManager.getActiveNotification().stateIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = emptySet()
    )

    /**
     * Starts as an empty Appointments() rather than null. confirmationEConsult may later set it to
     * null.
     */
    private val _startEConsult = MutableStateFlow<Appointments?>(Appointments())
    val startEConsult = _startEConsult.asStateFlow()

    /**
     * The patient id the inbox is filtered by, or null when no filter is active. Only
     * onInboxFilter writes it.
     */
    val isFilterActive: MutableState<String?> = mutableStateOf(null)

    /**
     * Handles failures that escape a coroutine launched with it: it prints them, logs them and
     * changes no UI state. Only launches that pass it in use it. In the others an uncaught error
     * goes to the thread's uncaught-exception handler.
     */
    private val exceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
        throwable.printStackTrace()
        // Builds one log line from the cause and both messages; any of these may print as null.
        Timber.tag("HOME VIEW MODEL")
            .e("Error -> ${throwable.cause} ${throwable.localizedMessage} ${throwable.message}")
    }

    /**
     * Keeps the cached user model in sync with the data store for the whole life of
     * viewModelScope. Each emission replaces the cached model; a new user id also reloads the
     * dashboard, the inbox and the members.
     */
    init {
        // Collection runs on IO because reading the data store is disk work. The collector
        // receives this ViewModel so it can write its state. collect keeps this coroutine
        // suspended until the flow ends or viewModelScope is cancelled.
        viewModelScope.launch(Dispatchers.IO) {
            dataStoreManager.userModel.collect(HomeViewModelUserCollector(this@HomeViewModel))
        }
    }

    /**
     * Loads specialities, members and the app version together. Specialities and members go to
     * Loading first; the version state is left as it was until a version arrives. The launch runs
     * with exceptionHandler.
     */
    fun loadDashboardData(){

        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
			_getSpecialitiesUIState.value = UIState.Loading
			_getMembersUIState.value = UIState.Loading

            try {
				// All three requests start before any await, so they run at the same time and take
				// about as long as the slowest one. If one fails, it cancels its siblings and this
				// launch. The catch still sets both Error states, and the exception then reaches
				// exceptionHandler, which logs it.
				val deferredSpecializations = async { fetchSpecializations() }
				val deferredMembers = async { fetchMembers() }
                val deferredVersion = async { fetchAppVersion() }

				// The await order only decides which failure is seen first, because all three
				// requests are already running.
				val specializationsResponse = deferredSpecializations.await()
				val membersResponse = deferredMembers.await()
                val versionResponse = deferredVersion.await()

                //handle the Speciality Response
                _getSpecialitiesUIState.value = UIState.Success(specializationsResponse?.records ?: emptyList())

                //handle the Members Response
                _getMembersUIState.value = UIState.Success(membersResponse)

                //handle the version Response; no version in the answer leaves the state as it was
                versionResponse?.let { _versionUIState.value = UIState.Success(it) }


			}catch (e: Throwable){
                // Both sections show the same message. A failing version request also ends here,
                // so it marks specialities and members as failed too.
                _getSpecialitiesUIState.value = UIState.Error(e.message ?: "")
                _getMembersUIState.value = UIState.Error(e.message ?: "")

            }
        }


    }


    /**
     * Loads upcoming appointments and raises the refreshing flag around the request.
     */
    fun getUpcomingAppointments() {
        viewModelScope.launch(Dispatchers.IO) {
			_upcomingAppointmentsUIState.value = UIState.Loading
            // emit on a MutableStateFlow never suspends, so here it acts like setting value.
            _upcomingAppointmentsRefreshing.emit(true)
			try {
                // Anything other than a list is shown as no appointments
                @Suppress("UNCHECKED_CAST")
                val appointments = (homeRepository.getUpcomingAppointments() as? List<Appointments>) ?: emptyList()
				_upcomingAppointmentsUIState.value = UIState.Success(appointments)

                // Keeps the refreshing flag up for half a second after success, so even a fast
                // reply shows the indicator briefly. The failure path clears the flag at once.
                delay(500)
                _upcomingAppointmentsRefreshing.emit(false)

			} catch (e: Throwable) {
				_upcomingAppointmentsUIState.value = UIState.Error(e.message ?: "")
                _upcomingAppointmentsRefreshing.emit(false)


			}
		}
	}

    /**
     * Follows the same steps as getUpcomingAppointments for pending requests: Loading, the
     * request, Success with the list or an empty list, then the flag drops 500 ms later.
     */
    fun getPendingAppointments() {
        viewModelScope.launch(Dispatchers.IO) {
            _pendingAppointmentsUIState.value = UIState.Loading
            _pendingAppointmentsRefreshing.emit(true)
            try {
                val result = homeRepository.getPendingAppointments()
                // as? List checks only the outer type. The element type is erased, so a list of
                // other items passes here and fails only when an element is read as Appointments.
                _pendingAppointmentsUIState.value = UIState.Success(result as? List<com.bralerix.patientapp.model.Appointments> ?: emptyList())
                delay(500)
                _pendingAppointmentsRefreshing.emit(false)
            } catch (e: Throwable) {
                _pendingAppointmentsUIState.value = UIState.Error(e.message ?: "")
                _pendingAppointmentsRefreshing.emit(false)
            }
        }
    }

    /**
     * Reloads only the members list, without the specialities and version that loadDashboardData
     * also fetches.
     */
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

    /**
     * Deletes one member. Success carries the deleted id so the screen can drop that row. Either
     * result is shown for one second, then the state returns to Idle, so the next delete starts
     * clean.
     */
    fun deleteMember(memberId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _deleteMemberUIState.value = UIState.Loading
            try {
                homeRepository.deleteMember(memberId)
                _deleteMemberUIState.value = UIState.Success(memberId)
                delay(1000L)
                _deleteMemberUIState.value = UIState.Idle
            } catch (e: Throwable) {
                _deleteMemberUIState.value = UIState.Error(e.message ?: "")
                delay(1000L)
                _deleteMemberUIState.value = UIState.Idle
            }
        }
    }

    /**
     * Loads allergies. Both arguments go to the repository exactly as given, nulls included.
     */
    fun getAllergies(memberId: String? = null, isMember: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _getAllergiesUIState.value = UIState.Loading
            try {
                val result = homeRepository.getAllergies(memberId, isMember)
                // This is a hard cast. A reply that is not a List throws ClassCastException, and
                // the catch turns it into an Error with that exception's message.
                _getAllergiesUIState.value = UIState.Success(result as List<com.bralerix.patientapp.model.Allergy>)
            } catch (e: Throwable) {
                _getAllergiesUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    /**
     * Sends Loading and then the result on a rendezvous channel. Each send waits for a collector,
     * so with no screen collecting addAllergiesUIState this coroutine stays suspended at Loading.
     */
    fun addAllergies(memberId: String? = null, isMember: String? = null, agent: String, severity: String, remarks: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _addAllergiesUIState.send(UIState.Loading)
            // runCatching also catches an exception thrown by the Success send inside it, and
            // reports it by sending Error.
            runCatching {
                homeRepository.addAllergies (memberId, isMember, agent, severity, remarks)
                // Success carries memberId, or an empty string when it was null, so the screen
                // knows whose list to reload.
                _addAllergiesUIState.send(UIState.Success(memberId ?: ""))
            }.onFailure {
                _addAllergiesUIState.send(UIState.Error(it.message ?: "" ) )
            }
        }
    }

    /**
     * Follows the same pattern as addAllergies for a medical history entry, on its own channel.
     */
    fun addMedicalHistory(memberId: String? = null, isMember: String? = null, medical: String, date: String, remarks: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _addMHUIState.send(UIState.Loading)
            runCatching {
                homeRepository.addMedicalHistory (memberId, isMember, medical, date, remarks)
                _addMHUIState.send(UIState.Success(memberId ?: ""))
            }.onFailure {
                _addMHUIState.send(UIState.Error(it.message ?: "" ) )
            }
        }
    }

    /**
     * Success here carries the edited record's id, not the member id.
     */
    fun editAllergies(memberId: String? = null, isMember: String? = null, agent: String, severity: String, remarks: String, id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _editAllergiesUIState.send(UIState.Loading)
            runCatching {
                homeRepository.editAllergies(memberId, isMember, agent, severity, remarks, id)
                _editAllergiesUIState.send(UIState.Success(id))
            }.onFailure {
                _editAllergiesUIState.send(UIState.Error(it.message ?: "" ) )
            }
        }
    }

    /**
     * Follows the same steps as editAllergies, written with try/catch. Success carries the entry's
     * id.
     */
    fun editMedicalHistory(
        memberId: String?, isMember: String?, medical: String, date: String, remarks: String, id: String
    ) {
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

    /**
     * Deletes one allergy by id and reports on a rendezvous channel, so each send waits for a
     * collector.
     */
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

    /**
     * Follows the same steps as deleteAllergies for a medication; Success carries its id.
     */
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

    /**
     * Books an appointment and keeps Success or Error for one second before Idle. Because the
     * state then changes away, a screen that navigates on Success reacts once per booking.
     */
    fun bookAppointment(appointmentReq: BookPhysicianRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            _bookAppointmentUIState.value = UIState.Loading
            try {
                val response =
                    homeRepository.bookAppointment(appointmentReq) as BookAppointmentResponse
                _bookAppointmentUIState.value = UIState.Success(response)
                delay(1000)
                _bookAppointmentUIState.value = UIState.Idle
            } catch (e: Throwable) {
                _bookAppointmentUIState.value = UIState.Error(e.message ?: "")
                delay(1000)
                _bookAppointmentUIState.value = UIState.Idle
            }
        }
    }

    /**
     * Success carries the request's own message, not anything from the reply, or an empty string
     * when that message is null.
     */
    fun updateBooking(appointmentReq: UpdateBookingRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            _updateAppointmentUIState.value = UIState.Loading
            try {
                homeRepository.updateAppointment(appointmentReq)
                _updateAppointmentUIState.value =
                    UIState.Success(appointmentReq.message ?: "")
                delay(1000)
                _updateAppointmentUIState.value = UIState.Idle
            } catch (e: Throwable) {
                // Unlike the success path, this leaves Error in place until the next call.
                _updateAppointmentUIState.value = UIState.Error(e.message ?: "")
            }
        }

    }

    /**
     * isMember is a Boolean here, while the other medical history calls take a String. Success
     * carries memberId, or an empty string.
     */
    fun deleteMedicalHistory(memberId: String? = null, isMember: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _deleteMHUIState.send(UIState.Loading)
            try {
                homeRepository.deleteMedHistory(memberId, isMember)
                _deleteMHUIState.send(UIState.Success(memberId ?: ""))
            } catch (e: Throwable) {
                _deleteMHUIState.send(UIState.Error(e.message ?: ""))

            }
        }

    }

    /*** Get Medical History Api Call ***/
    fun getMedicalHistory(
        memberId: String?,
        isMember: String?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // update with a lambda that ignores the old value has the same effect as setting
            // value.
            _getMHUIState.update { UIState.Loading }
            try {
                val response = homeRepository.getMedicalHistory(memberId, isMember)
                // This is a hard cast to List. A reply that is not a list becomes Error.
                _getMHUIState.update { UIState.Success(response as List<MedicalHistory>) }
            } catch (exception: Throwable) {
                val message = exception.message ?: ""
                _getMHUIState.update { UIState.Error(message) }
            }
        }
    }


    /***Get Vitals***/
    fun getVital(patientID: String?) {
        // Loads vitals for patientID, passed on even when null. It uses the same Loading, Success
        // and Error steps as getMedicalHistory.
        viewModelScope.launch(Dispatchers.IO) {
            _getVitalUIState.update { UIState.Loading }
            try {
                val response = homeRepository.getVital(patientID)
                _getVitalUIState.update { UIState.Success(response as List<VitalsList>) }
            } catch (exception: Throwable) {
                val message = exception.message ?: ""
                _getVitalUIState.update { UIState.Error(message) }
            }
        }
    }

    // get upload image response

    fun uploadImage(
        imageRequest: UploadImageRequest,
        memberId: String? = null,
        isMember: String? = null
    ) {
        // Uploads an image, then writes the returned image into the stored login model so other
        // readers of the data store see it.
        viewModelScope.launch(Dispatchers.IO) {
            _updateImageUIState.update { UIState.Loading }
            try {
                val response = homeRepository.uploadImage(
                    imageRequest = imageRequest,
                    memberId = memberId, isMember = isMember
                ) as UploadResponse

                // Update userModel
                val currentUserModel = dataStoreManager.userModel.firstOrNull()?.let {
                    // The module decides which field gets the new image: senior citizen proof goes
                    // to citizenImage and PWD proof goes to pwdImage. Any other module leaves the
                    // model unchanged, and it is still saved back. If userData is null, the copy
                    // keeps it null.
                    when (imageRequest.module) {
                        AppConstants.Strings.SENIOR_CITIZEN_PROOF -> it.copy(
                            userData = it.userData?.copy(
                                citizenImage = response.image
                            )
                        )

                        AppConstants.Strings.PWD_PROOF -> it.copy(
                            userData = it.userData?.copy(
                                pwdImage = response.image
                            )
                        )

                        else -> it
                    }
                }
                // Nothing is saved when the data store had no user.
                currentUserModel?.let {
                    dataStoreManager.saveData(it)
                }
                // Success carries response.image, or an empty string when it is null.
                _updateImageUIState.update { UIState.Success(response.image ?: "") }
            } catch (exception: Throwable) {
                val message = exception.message ?: ""
                _updateImageUIState.value = UIState.Error(message)
            }
        }
    }

    /**
     * Loads a profile, then copies its citizen and PWD images into the stored login model.
     */
    fun getProfileInfo(memberId: String?, isMember: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            _getUserInfoUIState.value = UIState.Loading
            try {
                val data = homeRepository.getProfileInfo(memberId, isMember) as UserData
                _getUserInfoUIState.value = UIState.Success(data)

                // Keep the stored login model's images in sync with the fetched profile.
                dataStoreManager.userModel.firstOrNull().let {
                    val updatedUserData = it?.userData?.copy(
                        citizenImage = data.citizenImage,
                        pwdImage = data.pwdImage
                    )

                    val updatedModel = it?.copy(
                        userData = updatedUserData
                    )

                    if (updatedModel != null) {
                        dataStoreManager.saveData(updatedModel)
                    }
                }

            } catch (e: Throwable) {
                _getUserInfoUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    /**
     * Saves profile changes. Success or Error stays for one second, and then the line after the
     * catch returns the state to Idle on both paths.
     */
    fun updateUserProfileInfo(userInformation: UserUpdateInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            _updateUserInfoUIState.value = UIState.Loading
            try {
                val data = homeRepository.updateUserProfileInfo(userInformation) as UserData
                _updateUserInfoUIState.value = UIState.Success(data)
                delay(1000)
            } catch (e: Throwable) {
                _updateUserInfoUIState.value = UIState.Error(e.message ?: "")
                delay(1000)
            }
            _updateUserInfoUIState.value = UIState.Idle
        }
    }

    /**
     * Loads notifications with a hard cast to List; a reply that is not a list becomes Error.
     */
    fun getNotification() {
        viewModelScope.launch(Dispatchers.IO) {
            _getNotificationUIState.value = UIState.Loading
            try {
                val data = homeRepository.getNotification() as List<NotificationResponse>
                _getNotificationUIState.value = UIState.Success(data)
            } catch (e: Throwable) {
                _getNotificationUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    /**
     * Adds a medication. Results go on a CONFLATED channel, so sends never wait and a slow
     * collector sees only the latest value.
     */
    fun addMedication(
        medication: String,
        started: String,
        status: String,
        remarks: String,
        memberId: String?,
        isMember: String?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _addMedicationUIState.send(UIState.Loading)
            try {
                homeRepository.addMedication(
                    memberId = memberId,
                    isMember = isMember,
                    medication = medication,
                    status = status,
                    started = started,
                    remarks = remarks,
                )
                // Success carries the medication name, not an id.
                _addMedicationUIState.send(UIState.Success(data = medication))
            } catch (e: Throwable) {
                _addMedicationUIState.send(UIState.Error(e.message ?: ""))
            }
        }
    }

    fun editMedication(
        id: String,
        medication: String,
        started: String,
        status: String,
        remarks: String,
        memberId: String? = null,
        isMember: String? = null
    ) {
        // Edits a medication using the same CONFLATED channel style as addMedication; Success
        // carries its id.
        viewModelScope.launch(Dispatchers.IO) {
            _getEditMedicationUIState.send(UIState.Loading)
            try {
                homeRepository.editMedication(
                    id = id,
                    memberId = memberId,
                    isMember = isMember,
                    medication = medication,
                    status = status,
                    started = started,
                    remarks = remarks,
                )
                _getEditMedicationUIState.send(UIState.Success(data = id))
            } catch (e: Throwable) {
                _getEditMedicationUIState.send(UIState.Error(e.message ?: ""))
            }
        }
    }

    /**
     * Loads allergies, medication and medical history together and publishes them as one
     * ConsultationData. The screen therefore shows either all three or an error.
     */
    fun loadConsultationHistory(
        memberId: String?,
        isMember: String?
    ) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            _getConsultationDataUIState.value = UIState.Loading
            try {
                /* ---------- API Calls in parallel ---------- */
                val defGetAllergies = async {
                    fetchAllergies(
                        memberId = memberId,
                        isMember = isMember,
                    )
                }

                val defGetMedication = async {
                    fetchMedication(
                        memberId = memberId,
                        isMember = isMember,
                    )
                }

                val defGetMedHistory = async {
                    fetchMedHistory(
                        memberId = memberId,
                        isMember = isMember,
                    )
                }
                /* ---------- Combining Result ---------- */
                val allergies = defGetAllergies.await()
                val medication = defGetMedication.await()
                val consultationList = defGetMedHistory.await()

                // The medication records are null when no medication page came back.
                val data = ConsultationData(
                    allergy = allergies,
                    medication = medication?.records,
                    medicalHistory = consultationList
                )

                /* ---------- Emitting complete data to UI ---------- */
                _getConsultationDataUIState.value = UIState.Success(data)
            } catch (e: Throwable) {
                e.printStackTrace()
                _getConsultationDataUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    /**
     * Cancels one appointment. _cancellingState names the row in progress. On success it stays set
     * through the one-second Success display; on failure it is cleared before the wait.
     */
    fun cancelAppointment(requestID: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _cancelAppointmentUIState.value = UIState.Loading
            _cancellingState.value = requestID
            try {
                homeRepository.cancelAttachments(requestID)
                _cancelAppointmentUIState.value = UIState.Success(requestID)
                delay(1000)
                _cancellingState.value = null
                _cancelAppointmentUIState.value = UIState.Idle
            } catch (e: Throwable) {
                _cancelAppointmentUIState.value = UIState.Error(e.message ?: "")
                _cancellingState.value = null
                delay(1000)
                _cancelAppointmentUIState.value = UIState.Idle
            }


        }

    }

    /**
     * Deletes one attachment with the same timing as cancelAppointment. The id stays in
     * _deletingAttachState during the one-second Success display and is cleared before the wait on
     * failure.
     */
    fun deleteAttachments(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _deleteAttachmentsUiState.value = UIState.Loading
            _deletingAttachState.value = id
            try {
                homeRepository.deleteAttachmentDetails(id)
                _deleteAttachmentsUiState.value = UIState.Success(id)
                delay(1000)
                _deletingAttachState.value = null
                _deleteAttachmentsUiState.value = UIState.Idle
            } catch (e: Throwable) {
                _deleteAttachmentsUiState.value = UIState.Error(e.message ?: "")
                _deletingAttachState.value = null
                delay(1000)
                _deleteAttachmentsUiState.value = UIState.Idle
            }


        }

    }

    /**
     * Loads payment methods for a doctor. A null requestID is sent as an empty string.
     */
    fun getPaymentMethod(requestID: String? = null, doctorId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _getPayMethodsUIState.value = UIState.Loading

            try {
                val response = homeRepository.getPaymentMethods(requestID ?: "", doctorId) as PayMethods
                _getPayMethodsUIState.value = UIState.Success(response)
                // Also refreshes getHmoState from the reply; a null hmo_data becomes an empty
                // list.
                _getHmoState.value = response.hmo_data.orEmpty()
            } catch (e: Throwable) {
                _getPayMethodsUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    /**
     * Loads profile attachments. A reply that is not a list shows as an empty list rather than an
     * error.
     */
    fun getProfileAttachments(memberId: String?, isMember: Boolean?) {
        viewModelScope.launch(Dispatchers.IO) {
            _getProfileAttachmentsUIState.value = UIState.Loading
            try {
                val res = homeRepository.getProfileAttachments(memberId, isMember)
                // Anything other than a list is shown as no attachments
                _getProfileAttachmentsUIState.value =
                    UIState.Success((res as? List<Attachments>) ?: emptyList())
            } catch (e: Throwable) {
                _getProfileAttachmentsUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    // chat api's

    fun allMessagesList() {
        // Reloads the inbox for the stored user and refills inboxList from the result.
        try {
            refreshingInbox.value = true
            // Failures inside this block go to exceptionHandler, which only logs them; the
            // surrounding catch only sees errors thrown while setting the flag or starting the
            // coroutine. It runs on the main thread, where the inbox's list is laid out from inboxList.
            viewModelScope.launch(exceptionHandler) {
                // firstOrNull reads the currently stored user and stops collecting. Returning
                // early skips the request.
                val userData = dataStoreManager.userModel.firstOrNull() ?: return@launch
                val patientId = (userData as LoginResponseModel).userData?.id ?: return@launch

                try {
                    // A null reply becomes an empty inbox. sortedBy is stable, so entries with the
                    // same name keep the server's order.
                    _allMessagesUIState = chatRepository.getMessages(patientId).orEmpty()
                        .sortedBy { it.fullName }
                    // The full list is written before inboxList is refilled, so onInboxFilter sees
                    // the new data. Any filter held in isFilterActive is not applied here.
                    inboxList.clear()
                    inboxList.addAll(_allMessagesUIState)
                } finally {
                    // finally clears the flag after success and also after a thrown error, which
                    // exceptionHandler then logs.
                    refreshingInbox.value = false
                }
            }
        } catch (e: Exception) {
            // Reached only when setting the flag or starting the coroutine throws. The full list
            // is emptied here, while inboxList keeps its rows.
            refreshingInbox.value = false
            _allMessagesUIState = listOf()
            e.printStackTrace()
        }
    }

    /**
     * Finds one conversation by its doctor and patient ids among the patient's chats and builds
     * the Doctor and Patient for the chat screen.
     */
    fun getChatDetails(doctorId: String, patientId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _doctorAndPatientData.value = UIState.Loading
                val data = chatRepository.getMessages(patientId).orEmpty()
                // Uses the first chat whose ids both match. For example, with chats for doctors d1
                // and d2, doctorId d2 picks the second. No match gives Error with
                // TempConstant.ERROR_CONSTANT.
                val chatDetails = data.firstOrNull {
                    it.patientID == patientId && it.doctorID == doctorId
                }
                if (chatDetails != null) {
                    // Null text fields become empty strings. The doctor name is passed as it is.
                    val doctor = Doctor(
                        doctorID = chatDetails.doctorID.orEmpty(),
                        doctorName = chatDetails.fullName,
                        doctorImage = chatDetails.doctorAvatar.orEmpty(),
                        doctorPractice = chatDetails.practices.orEmpty(),
                        doctorEmail = chatDetails.email.orEmpty(),
                        doctorMobile = chatDetails.mobileNo.orEmpty(),
                        doctorSubDomain = chatDetails.subdomain.orEmpty(),
                    )
                    val patient = Patient(
                        patientID = chatDetails.patientID.orEmpty(),
                        patientEmail = "demo@demo.com",
                        patientName = chatDetails.fullPatientName
                    )
                    _doctorAndPatientData.value = UIState.Success(Pair(doctor, patient))
                } else {
                    _doctorAndPatientData.value = UIState.Error(TempConstant.ERROR_CONSTANT)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _doctorAndPatientData.value = UIState.Error(e.message ?: TempConstant.ERROR_CONSTANT)
            }
        }
    }

    /**
     * Stores the proof file that uploadPaymentProof sends; null clears it.
     */
    fun addPaymentProof(proof: File?) {
        this.proofOfPayment = proof
    }

    /**
     * Stores the HMO whose id uploadPaymentProof sends; null clears it.
     */
    fun addSelectedHmo(hmo: HmoData?) {
        this.selectedHmo = hmo
    }

    /**
     * Uploads the payment proof using the file and HMO stored earlier. Success shows for two
     * seconds, then the state returns to Idle; an Error stays until the next call.
     */
    fun uploadPaymentProof(savePaymentProofRequest: SavePaymentProofRequest){
        viewModelScope.launch(Dispatchers.IO) {
            _uploadPaymentProofUIState.value = UIState.Loading
            try {
                // The HMO id always comes from the currently selected HMO and replaces whatever the
                // caller set; it is null when none is selected.
                val result = homeRepository.uploadPaymentProof(savePaymentProofRequest.copy(paymentHMoId = selectedHmo?.hmoID), proofOfPayment) as SavePaymentProofResponse
                _uploadPaymentProofUIState.value = UIState.Success(result)
                // Keep the success state briefly before returning to idle
                delay(2000)
                _uploadPaymentProofUIState.value = UIState.Idle
            }catch (throwable : Throwable){
                // The raw message goes through getError before it is shown.
                val error = getError(throwable.message)
                _uploadPaymentProofUIState.value = UIState.Error(error)
            }
        }
    }

    /**
     * Loads booking details for editing. A null patientID is sent as an empty string.
     */
    fun appointmentEditDetails(requestId: String, patientID: String? = null) {
        // The outer try covers only the two state writes and starting the coroutine. Request
        // failures are handled by the inner catch.
        try {
        _appointmentEditDetailsUIState.value = UIState.Loading
        _appointmentsRefreshing.value = true

            viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
                try {
                    // This is a hard cast. A reply of another type throws ClassCastException,
                    // which is an Exception, so the inner catch reports it.
                    val response = homeRepository.appointmentEditDetails(requestId, patientID ?: "") as BookingDetailsResponse
                    _appointmentEditDetailsUIState.value = UIState.Success(response)
                    _appointmentsRefreshing.value = false
                } catch (e: Exception) {
                    _appointmentEditDetailsUIState.value = UIState.Error(getError(e.message))
                    _appointmentsRefreshing.value = false
                    e.printStackTrace()
                }
            }

        } catch (e: Exception) {
            _appointmentEditDetailsUIState.value = UIState.Error(getError(e.message))
            _appointmentsRefreshing.value = false
            e.printStackTrace()
        }
    }

    /**
     * Loads the pending-request count for a doctor and patient. Loading is set on the caller's
     * thread before the coroutine starts.
     */
    fun getPendingCount(doctorId : String, patientId : String) {
        try {
            _getPendingCount.value = UIState.Loading

            viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
                try {
                    val response = homeRepository.getPendingCount(doctorId, patientId) as UserRequestCount
                    _getPendingCount.value = UIState.Success(response)
                } catch (e: Exception) {
                    _getPendingCount.value = UIState.Error(getError(e.message))
                    e.printStackTrace()
                }
            }

        } catch (e: Exception) {
            _getPendingCount.value = UIState.Error(getError(e.message))
            e.printStackTrace()
        }
    }

    /**
     * Loads the HMO list for the insurance screens into getHmoUIState, which is separate from
     * getHmoState.
     */
    fun getHmo(){
        viewModelScope.launch(Dispatchers.IO){
            _getHmoUIState.value = UIState.Loading
            try {
                // Anything that is not a list is shown as an empty list
                val hmoList = homeRepository.getHmo() as? List<HmoData> ?: emptyList()
                _getHmoUIState.value = UIState.Success(data = hmoList)

            }catch (throwable : Throwable){
                _getHmoUIState.value = UIState.Error(throwable.message.orEmpty())
            }
        }
    }

    /**
     * Attaches an HMO card file to the current item. When insuranceItem is null, ?.copy gives null
     * and the item stays null, so setInsuranceItem has to run first.
     */
    fun addHmoCard (card: File?) {
        _insuranceItem.value  = _insuranceItem.value?.copy(hmoImageRequest = card)
    }

    /**
     * Attaches the PhilHealth card file in the same way as addHmoCard; a null item also stays
     * null.
     */
    fun addPhilHealthCard (card: File?) {
        _insuranceItem.value  = _insuranceItem.value?.copy(philImageRequest = card)
    }

    /**
     * Saves HMO insurance, then copies the saved fields and the returned image into insuranceItem.
     * Success or Error shows for one second before Idle.
     */
    fun addAndUpdateHmos(insuranceRequest: GetInsuranceResponse) {
        viewModelScope.launch(Dispatchers.IO) {
            _addHMOInsuranceUIState.value = UIState.Loading

            try {
                // This is a hard cast to UploadResponse. Another reply type becomes Error, and
                // insuranceItem is left unchanged.
                val result = homeRepository.addAndUpdateHmos(insuranceRequest) as UploadResponse

                // If insuranceItem is null, no copy is made and null is passed to
                // setInsuranceItem. Otherwise the card takes the saved values, so its details
                // screen shows them.
                val updatedItem = insuranceItem?.copy(
                    hmoID = insuranceRequest.hmoID, hmoName = insuranceRequest.hmoName, hmoAccountNo = insuranceRequest.hmoAccountNo,
                    hmoClass = insuranceRequest.hmoClass, hmofname = insuranceRequest.hmofname, hmomname = insuranceRequest.hmomname,
                    hmolname = insuranceRequest.hmolname, hmosuffix = insuranceRequest.hmosuffix,
                    image = result.image
                )
                setInsuranceItem(updatedItem)

                _addHMOInsuranceUIState.value = UIState.Success(data = true)

                // Keep the result visible briefly before going back to idle
                delay(1000)
            }
            catch (e: Throwable) {
                _addHMOInsuranceUIState.value = UIState.Error(e.message ?: "")

                delay(1000)
            }

            // Runs after both paths, so the state ends Idle unless the coroutine is cancelled
            // during the delay.
            _addHMOInsuranceUIState.value = UIState.Idle
        }
    }

    /**
     * Saves PhilHealth insurance the same way as addAndUpdateHmos, except that the returned image
     * goes to imageBack.
     */
    fun addAndUpdatePhilInsurances(insuranceRequest: GetInsuranceResponse) {
        viewModelScope.launch(Dispatchers.IO) {
            _addPhilInsuranceUIState.value = UIState.Loading

            try {
                val result = homeRepository.addAndUpdatePhilInsurances(insuranceRequest) as UploadResponse

                // A null insuranceItem stays null. Otherwise only the PhilHealth fields and
                // imageBack change, and the HMO fields are kept.
                val updatedItem = insuranceItem?.copy(
                    phicAccountNo = insuranceRequest.phicAccountNo, phicClass = insuranceRequest.phicClass, phicfname = insuranceRequest.phicfname,
                    phicmname = insuranceRequest.phicmname, phiclname = insuranceRequest.phiclname, phicsuffix = insuranceRequest.phicsuffix,
                    imageBack = result.image
                )
                setInsuranceItem(updatedItem)

                _addPhilInsuranceUIState.value = UIState.Success(data = true)

                // Keep the result visible briefly before going back to idle
                delay(1000)
            }
            catch (e: Throwable) {
                _addPhilInsuranceUIState.value = UIState.Error(e.message ?: "")

                delay(1000)
            }

            _addPhilInsuranceUIState.value = UIState.Idle
        }
    }

    /**
     * Drops a PhilHealth save result still held from an earlier visit, so the screen starts idle.
     */
    fun clearPhilHealthResponse() {
        _addPhilInsuranceUIState.value = UIState.Idle
    }

    /**
     * Loads a patient's insurances, passing both arguments as given. It does not write
     * insuranceItem.
     */
    fun getInsurances(isMember: String?, patientID: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            _getInsurancesUIState.value = UIState.Loading

            try {
                val response = homeRepository.getInsurances(isMember, patientID) as GetInsuranceResponse

                _getInsurancesUIState.value = UIState.Success(response)
            } catch (e: Throwable) {
                _getInsurancesUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    /***
     * Send a message to the doctor
     */
    fun sendMessageToDoctor(msgTxt: String, doctor: Doctor, patient: Patient) {
        // Sends a chat message, then reloads the inbox after the one-second Success display.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _sendMsgUIState.value = UIState.Loading

                val userModel: LoginResponseModel? =
                    dataStoreManager.userModel.firstOrNull()

                // The email comes from the stored login model, not from the patient passed in. It
                // is empty when no user is stored.
                val patientEmail = userModel?.userData?.email.orEmpty()

                // Only the id and name come from the given patient. The reply must be a
                // ChatMessage, or the cast throws and Error is shown.
                chatRepository.saveMessage(
                    MessageRequest(
                        message = msgTxt,
                        doctor = doctor,
                        patient = Patient(
                            patientID = patient.patientID,
                            patientEmail,
                            patient.patientName,
                        ),
                    )
                ) as ChatMessage

                _sendMsgUIState.value = UIState.Success(true)
                delay(1000)
                // allMessagesList starts its own coroutine and returns at once, so Idle is set
                // before the inbox has finished loading.
                allMessagesList()
                _sendMsgUIState.value = UIState.Idle
            } catch (ex: Exception) {
                _sendMsgUIState.value = UIState.Error(ex.message ?: TempConstant.ERROR_CONSTANT)
                delay(1000)
                _sendMsgUIState.value = UIState.Idle
            }
        }
    }

    /**
     * Returns the Job. The badge key is whatever toString() gives for the route object.
     */
    fun clearNotificationBadge(route: Any) = viewModelScope.launch(Dispatchers.IO) {
        dataStoreManager.clearNotificationBadge(route.toString())
    }

    /**
     * Clears one appointment badge by its position and returns the Job, so a caller can wait for
     * it.
     */
    fun clearAppointmentBadgeAt(index: Int) = viewModelScope.launch(Dispatchers.IO) {
        dataStoreManager.clearAppointmentBadgeAt(index)
    }

    /**
     * Sets the appointment to start a consultation with; null is accepted. The value is set from
     * an IO coroutine, so it may appear only after this returns.
     */
    fun confirmationEConsult(appointments: Appointments?) {
        viewModelScope.launch(Dispatchers.IO) {
            _startEConsult.value = appointments
        }
    }

    /**
     * Shows only one patient's chats, or all chats when patientID is null or blank. Example: with
     * chats for p1, p2 and p1, patientID p1 leaves two rows, and an empty string restores all
     * three.
     */
    fun onInboxFilter(patientID: String?) {
        if (!patientID.isNullOrBlank()) {
            isFilterActive.value = patientID
            val filteredLists =
                _allMessagesUIState.filter { user -> user.patientID == patientID }
            inboxList.clear()
            inboxList.addAll(filteredLists)
        } else {
            isFilterActive.value = null
            inboxList.clear()
            inboxList.addAll(_allMessagesUIState)
        }
    }

    /**
     * Runs filterInbox in viewModelScope on its default main dispatcher, passing this ViewModel so
     * it can reach the inbox state.
     */
    fun searchInbox(query: String?) {
        viewModelScope.launch {
            filterInbox(query, this@HomeViewModel)
        }
    }

}
