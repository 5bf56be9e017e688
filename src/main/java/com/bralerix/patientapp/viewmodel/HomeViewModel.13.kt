package com.bralerix.patientapp.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.model.BookingDetailsResponse
import com.bralerix.patientapp.model.GetInsuranceResponse
import com.bralerix.patientapp.model.HmoData
import com.bralerix.patientapp.model.SavePaymentProofRequest
import com.bralerix.patientapp.model.SavePaymentProofResponse
import com.bralerix.patientapp.model.UserRequestCount
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.utils.getError
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class HomeViewModel @Inject internal constructor (
    internal val homeRepository: HomeRepository
): ViewModel() {

    /**
     * Logs only; used by launches with no try/catch of their own, so it does not touch any UI
     * state.
     */
    private val exceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
        throwable.printStackTrace()
        Timber.tag("HOME VIEW MODEL")
            .e("Error -> ${throwable.cause} ${throwable.localizedMessage} ${throwable.message}")
    }

    private val _uploadPaymentProofUIState = MutableStateFlow<UIState<SavePaymentProofResponse>>(UIState.Idle)

    fun uploadPaymentProof(savePaymentProofRequest: SavePaymentProofRequest){
        viewModelScope.launch(Dispatchers.IO) {
            _uploadPaymentProofUIState.value = UIState.Loading
            try {
                // hmoID always comes from the currently selected HMO and replaces whatever the
                // caller set; it is null when none is selected.
                val result = homeRepository.uploadPaymentProof(savePaymentProofRequest.copy(hmoID = selectedHmo?.hmoID), proofOfPayment) as SavePaymentProofResponse
                _uploadPaymentProofUIState.value = UIState.Success(result)
                // Keep the success state briefly before returning to idle
                delay(2000)
                _uploadPaymentProofUIState.value = UIState.Idle
            }catch (throwable : Throwable){
                // Any failure lands here, including a result that is not a
                // SavePaymentProofResponse, since the cast above throws.
                val error = getError(throwable.message)
                _uploadPaymentProofUIState.value = UIState.Error(error)
            }
        }
    }

    private val _appointmentEditDetailsUIState = MutableStateFlow<UIState<BookingDetailsResponse>>(UIState.Idle)
    val appointmentEditDetailsUIState = _appointmentEditDetailsUIState.asStateFlow()

    private val _appointmentsRefreshing = MutableStateFlow(false)
    val appointmentsRefreshing = _appointmentsRefreshing.asStateFlow()

    fun appointmentEditDetails(requestId: String, patientID: String? = null) {
        try {
        _appointmentEditDetailsUIState.value = UIState.Loading
        _appointmentsRefreshing.value = true

            viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
                // A missing patientID is sent as an empty string.
                val response = homeRepository.appointmentEditDetails(requestId, patientID ?: "") as BookingDetailsResponse
                _appointmentEditDetailsUIState.value = UIState.Success(response)
                // Refreshing is cleared only after the details are published, so observers never
                // see idle refresh with stale Loading.
                _appointmentsRefreshing.value = false
            }

        } catch (e: Exception) {
            _appointmentEditDetailsUIState.value = UIState.Error(getError(e.message))
            _appointmentsRefreshing.value = false
            e.printStackTrace()
        }
    }

    private val _getPendingCount = MutableStateFlow<UIState<UserRequestCount>>(UIState.Idle)
    val getPendingCount = _getPendingCount.asStateFlow()

    fun getPendingCount(doctorId : String, patientId : String) {
        try {
            _getPendingCount.value = UIState.Loading

            viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
                val response = homeRepository.getPendingCount(doctorId, patientId) as UserRequestCount
                _getPendingCount.value = UIState.Success(response)
            }

        } catch (e: Exception) {
            _getPendingCount.value = UIState.Error(getError(e.message))
            e.printStackTrace()
        }
    }

    private val _getHmoUIState = MutableStateFlow<UIState<List<HmoData>>>(UIState.Idle)
    val getHmoUIState = _getHmoUIState.asStateFlow()

    fun getHmo(){
        viewModelScope.launch(Dispatchers.IO){
            _getHmoUIState.value = UIState.Loading
            try {
                // Anything that is not a list is shown as an empty list
                val hmoList = homeRepository.getHmo() as? List<HmoData> ?: emptyList()
                _getHmoUIState.value = UIState.Success(data = hmoList)

            }catch (throwable : Throwable){
                // A throwable with no message yields an Error with an empty string.
                _getHmoUIState.value = UIState.Error(throwable.message.orEmpty())
            }
        }
    }

    /**
     * Backed by Compose state so screens reading insuranceItem recompose when it or its cards
     * change.
     */
    private val _insuranceItem = mutableStateOf<GetInsuranceResponse?>(null)
    var insuranceItem : GetInsuranceResponse?
        get() = _insuranceItem.value
        set(insurance) {
            _insuranceItem.value = insurance
        }

    fun addHmoCard (card: File?) {
        // No-op while insuranceItem is null; passing null clears the stored card.
        _insuranceItem.value  = _insuranceItem.value?.copy(hmoCard = card)
    }

    fun addPhilHealthCard (card: File?) {
        // Same rule as addHmoCard: needs an existing insuranceItem, and null removes the card.
        _insuranceItem.value  = _insuranceItem.value?.copy(philHealthCard = card)
    }

    val addHMOInsuranceUIState: StateFlow<UIState<Boolean>> = _addHMOInsuranceUIState.asStateFlow()

}
