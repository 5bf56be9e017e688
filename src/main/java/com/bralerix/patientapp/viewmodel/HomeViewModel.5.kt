package com.bralerix.patientapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.state.UIState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    internal val homeRepository: HomeRepository
) : ViewModel() {

    /**
     * The default Channel is rendezvous: each send suspends until a collector takes it, so Loading
     * always arrives before the result. Events are not replayed, and each goes to only one
     * collector.
     */
    private val _addAllergiesUIState = Channel<UIState<String>>()
    val addAllergiesUIState = _addAllergiesUIState.receiveAsFlow()

    fun addAllergies(memberId: String? = null, isMember: String? = null, agent: String, severity: String, remarks: String) {
        // The repository call runs on the IO dispatcher and is cancelled along with
        // viewModelScope.
        viewModelScope.launch(Dispatchers.IO) {
            _addAllergiesUIState.send(UIState.Loading)
            runCatching {
                homeRepository.addAllergies (memberId, isMember, agent, severity, remarks)
                // Success carries memberId, or an empty string when it is null.
                _addAllergiesUIState.send(UIState.Success(memberId ?: ""))
            }.onFailure {
                // A null exception message becomes an empty string.
                _addAllergiesUIState.send(UIState.Error(it.message ?: "" ) )
            }
        }
    }

    private val _addMHUIState = Channel<UIState<String>>()
    val addMHUIState = _addMHUIState.receiveAsFlow()

    fun addMedicalHistory(memberId: String? = null, isMember: String? = null, medical: String, date: String, remarks: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _addMHUIState.send(UIState.Loading)
            runCatching {
                homeRepository.addMedicalHistory (memberId, isMember, medical, date, remarks)
                _addMHUIState.send(UIState.Success(memberId))
            }.onFailure {
                _addMHUIState.send(UIState.Error(it.message ?: "" ) )
            }
        }
    }

    private val _editAllergiesUIState = Channel<UIState<String>>()
    val editAllergiesUIState = _editAllergiesUIState.receiveAsFlow()

    fun editAllergies(memberId: String? = null, isMember: String? = null, agent: String, severity: String, remarks: String, id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _editAllergiesUIState.send(UIState.Loading)
            runCatching {
                homeRepository.editAllergies(memberId, isMember, agent, severity, remarks, id)
                // Success here carries the edited record's id rather than memberId.
                _editAllergiesUIState.send(UIState.Success(id))
            }.onFailure {
                _editAllergiesUIState.send(UIState.Error(it.message ?: "" ) )
            }
        }
    }

    val editMHUIState : Flow<UIState<String>> = _editMHUIState.receiveAsFlow()
}
