/*
 * Holds paginated billing history for Compose screens: a snapshot list of entries, whether more
 * pages exist, the current ListState, and the next page number. The first page is requested when
 * the view model is created. Each repository emission is a triple whose first value says whether
 * more pages remain and whose third holds that page's items.
 */
package com.bralerix.patientapp.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.model.BillingHistoryResponse
import com.bralerix.patientapp.utils.ListState

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class BillingHistoryViewModel @Inject constructor(
    private val repository: HomeRepository
) : ViewModel() {
    val billingHistoryList = mutableStateListOf<BillingHistoryResponse>()
    var canPaginate by mutableStateOf(false)
    var listState by mutableStateOf(ListState.IDLE)
    /**
     * Page number of the next request; it starts at 0 and advances only after a non-empty page
     * that reports more pages remain.
     */
    private var currentPage by mutableIntStateOf(0)

    init {
        currentPage = 0
        canPaginate = false
        listState = ListState.IDLE
        viewModelScope.launch(Dispatchers.IO) {
            getBillingHistory()
        }
    }

    /**
     * Example: page 0 returns items with more pages, so the list is replaced, the state returns to
     * IDLE and the page becomes 1. The next call shows PAGINATING; an empty result there sets
     * PAGINATION_EXHAUST, which blocks all later calls. An empty page 0 gives ERROR instead. Calls
     * made while the page is still 0 always pass the guard, so they reload the first page.
     */
    fun getBillingHistory(): Job = viewModelScope.launch {
        // The first page always loads; later pages only when more remain and nothing is in flight
        if (currentPage == 0 || (canPaginate && listState == ListState.IDLE)) {
            listState = if (currentPage == 0) ListState.LOADING else ListState.PAGINATING
            repository.getBillingHistory(currentPage)
                .collect {
                    canPaginate = it.first
                    if (it.third.isNotEmpty()) {
                        if (currentPage == 0) {
                            // Clearing first makes a repeated first-page load replace the entries
                            // rather than duplicate them.
                            billingHistoryList.clear()
                            billingHistoryList.addAll(it.third)
                        } else {
                            billingHistoryList.addAll(it.third)
                        }
                        listState = ListState.IDLE
                        // When no more pages remain, the page stays put and the canPaginate check
                        // in the guard stops further loads.
                        if (canPaginate) {
                            currentPage++
                        }
                    } else {
                        listState =
                            if (currentPage == 0) ListState.ERROR else ListState.PAGINATION_EXHAUST
                    }
                }
        }
    }
}
