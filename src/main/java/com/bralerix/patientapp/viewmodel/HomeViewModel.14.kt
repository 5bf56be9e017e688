package com.bralerix.patientapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.model.GetInsuranceResponse
import com.bralerix.patientapp.model.UploadResponse
import com.bralerix.patientapp.state.UIState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel constructor(
    private val homeRepository: HomeRepository
) : ViewModel() {

    private val _addHMOInsuranceUIState = MutableStateFlow<UIState<Boolean>>(UIState.Idle)

    fun addAndUpdateHmos(insuranceRequest: GetInsuranceResponse) {
        viewModelScope.launch(Dispatchers.IO) {
            _addHMOInsuranceUIState.value = UIState.Loading

            try {
                // A response that is not an UploadResponse fails this cast, and the catch below
                // turns that into an Error state.
                val result = homeRepository.addAndUpdateHmos(insuranceRequest) as UploadResponse

                // If getInsuranceItem() returns null, no copy is made and null is passed to
                // setInsuranceItem.
                val updatedItem = getInsuranceItem()?.copy(
                    image = result.image
                )
                setInsuranceItem(updatedItem)

                _addHMOInsuranceUIState.value = UIState.Success(data = true)

                // Keep the result visible briefly before going back to idle
                delay(1000)
            }
            catch (e: Throwable) {
                // An exception without a message produces an Error with an empty string.
                _addHMOInsuranceUIState.value = UIState.Error(e.message ?: "")

                delay(1000)
            }

            // Both paths end here, so the state is always Idle again about one second after
            // Success or Error. Observers must react to the transition, not read the value later.
            _addHMOInsuranceUIState.value = UIState.Idle
        }
    }

    private val _addPhilInsuranceUIState = MutableStateFlow<UIState<Boolean>>(UIState.Idle)
    private val addPhilInsuranceUIState = _addPhilInsuranceUIState.asStateFlow()
    fun getAddPhilInsuranceUIState(): StateFlow<UIState<Boolean>> = addPhilInsuranceUIState

    fun addAndUpdatePhilInsurances(insuranceRequest: GetInsuranceResponse) {
        viewModelScope.launch(Dispatchers.IO) {
            _addPhilInsuranceUIState.value = UIState.Loading

            try {
                val result = homeRepository.addAndUpdatePhilInsurances(insuranceRequest) as UploadResponse

                // This path updates imageBack, while the HMO path updates image.
                val updatedItem = getInsuranceItem()?.copy(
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

    private val _getInsurancesUIState = MutableStateFlow<UIState<GetInsuranceResponse>>(UIState.Idle)
    private val getInsurancesUIState = _getInsurancesUIState.asStateFlow()
    fun getGetInsurancesUIState(): StateFlow<UIState<GetInsuranceResponse>> = getInsurancesUIState

    fun getInsurances(isMember: String?, patientID: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            _getInsurancesUIState.value = UIState.Loading

            try {
                val response = homeRepository.getInsurances(isMember, patientID) as GetInsuranceResponse

                // Unlike the upload flows, the result stays in place until the next getInsurances
                // call.
                _getInsurancesUIState.value = UIState.Success(response)
            } catch (e: Throwable) {
                _getInsurancesUIState.value = UIState.Error(e.message ?: "")
            }
        }
    }

    fun getSendMsgUIState(): StateFlow<UIState<Boolean>> = sendMsgUIState
}
