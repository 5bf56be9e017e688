package com.bralerix.patientapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.model.ConsultationData
import com.bralerix.patientapp.state.UIState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject internal constructor(
    private val homeRepository: HomeRepository
) : ViewModel() {

    /**
     * This handler only logs exceptions that escape the coroutine's own try/catch.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
    }

    /**
     * CONFLATED keeps only the latest undelivered state, so a slow collector can miss Loading and
     * see only Success or Error. receiveAsFlow hands each value to just one collector, and it is
     * consumed once received.
     */
    private val _addMedicationUIState = Channel<UIState<String>>(Channel.CONFLATED)
    val getAddMedicationUIState: Flow<UIState<String>> = _addMedicationUIState.receiveAsFlow()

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
                // Success carries the medication text, while the edit result carries the record
                // id.
                _addMedicationUIState.send(UIState.Success(data = medication))
            } catch (e: Throwable) {
                // An exception without a message yields an empty error string.
                _addMedicationUIState.send(UIState.Error(e.message ?: ""))
            }
        }
    }

    private val _getEditMedicationUIState = Channel<UIState<String>>(Channel.CONFLATED)
    val getEditMedicationUIState: Flow<UIState<String>> = _getEditMedicationUIState.receiveAsFlow()

    fun editMedication(
        id: String,
        medication: String,
        started: String,
        status: String,
        remarks: String,
        memberId: String? = null,
        isMember: String? = null
    ) {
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
     * Unlike the channels above, a StateFlow replays its current value to every new collector, so
     * the screen sees Loading or the last result at once.
     */
    private val _getConsultationDataUIState =
        MutableStateFlow<UIState<ConsultationData>>(UIState.Loading)
    val getConsultationDataUIState: StateFlow<UIState<ConsultationData>> =
        _getConsultationDataUIState.asStateFlow()

    fun loadConsultationHistory(
        memberId: String?,
        isMember: String?
    ) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            _getConsultationDataUIState.value = UIState.Loading
            try {
                /* ---------- API Calls in parallel ---------- */
                val defGetAllergies = async {
                    homeRepository.getAllergies(
                        memberId = memberId,
                        isMember = isMember,
                    )
                }

                val defGetMedication = async {
                    homeRepository.getMedication(
                        memberId = memberId,
                        isMember = isMember,
                    )
                }

                val defGetMedHistory = async {
                    homeRepository.getConsultationList(
                        memberId = memberId,
                        isMember = isMember,
                    )
                }
                /* ---------- Combining Result ---------- */
                val allergies = defGetAllergies.await()
                val medication = defGetMedication.await()
                val consultationList = defGetMedHistory.await()

                // currentMedicationRecords is null when getMedication returns null.
                val data = ConsultationData(
                    previousMedicalHistory = allergies,
                    currentMedicationRecords = medication?.records,
                    recentClinicalHistory = consultationList
                )

                /* ---------- Emitting complete data to UI ---------- */
                _getConsultationDataUIState.value = UIState.Success(data)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private val _cancellingState = MutableStateFlow("")
    val cancellingState: StateFlow<String> = _cancellingState.asStateFlow()

    /**
     * Starts as Loading before any cancel request has been made.
     */
    private val _cancelAppointmentUIState = MutableStateFlow<UIState<String>>(UIState.Loading)
    val cancelAppointmentUIState: StateFlow<UIState<String>> = _cancelAppointmentUIState.asStateFlow()
}
