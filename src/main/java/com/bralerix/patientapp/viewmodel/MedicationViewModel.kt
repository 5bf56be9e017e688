/*
 * Loads a member's medication records page by page from HomeRepository into a Compose state list.
 * Each getMedication call fetches currentPage, then replaces or appends the records it gets back.
 * It moves to the next page only while the repository says more pages exist. listState shows
 * loading, paging, idle, error or exhaustion, and it also blocks overlapping calls.
 */
package com.bralerix.patientapp.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.model.MedicationRecord
import com.bralerix.patientapp.utils.ListState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class MedicationViewModel @Inject constructor(
    private val repository: HomeRepository
) : ViewModel() {

    val medicationList: SnapshotStateList<MedicationRecord> = mutableStateListOf()
    var currentPage by mutableIntStateOf(0)
    var canPaginate by mutableStateOf(false)
    var listState by mutableStateOf(ListState.IDLE)

    init {
        currentPage = 0
        canPaginate = false
        listState = ListState.IDLE
    }

    fun getMedication(
        memberId: String? = null, isMember: String? = null
    ): Job = viewModelScope.launch {

        // Page 0 always loads. Later pages load only when the last result allowed paging and no
        // load is running, so calls made while LOADING or PAGINATING do nothing.
        if (currentPage == 0 || (canPaginate && listState == ListState.IDLE)) {
            listState = if (currentPage == 0) ListState.LOADING else ListState.PAGINATING
            repository.getMedicationWithPagination(
                memberId, isMember, currentPage
            ).collect { (paginate, _, records) ->
                canPaginate = paginate
                if (records.isNotEmpty()) {
                    // Page 0 replaces the list instead of appending, so loading it again does not
                    // duplicate records.
                    if (currentPage == 0) {
                        medicationList.clear()
                        medicationList.addAll(records)
                    } else medicationList.addAll(records)
                    listState = ListState.IDLE
                    // Example: page 2 comes back with paginate false, so currentPage stays 2 and
                    // later calls skip because canPaginate is false.
                    if (canPaginate) currentPage++
                } else {
                    // An empty first page counts as an error, while an empty later page means
                    // there is no more data.
                    listState =
                        if (currentPage == 0) ListState.ERROR else ListState.PAGINATION_EXHAUST
                }
            }
        }
    }

    override fun onCleared() {
        resetPagination()
        super.onCleared()
    }

    private fun resetPagination() {
        currentPage = 0
        listState = ListState.IDLE
        canPaginate = false
    }
}
