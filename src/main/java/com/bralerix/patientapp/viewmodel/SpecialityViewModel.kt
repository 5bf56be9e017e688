/*
 * Loads specializations page by page from HomeRepository into a Compose list, starting with the
 * first page at construction. currentPage, canPaginate and listState together decide whether
 * another call may fetch. listState marks loading, paging, idle, error or exhausted.
 * resetPagination returns all three to their start values, so the next call replaces the list.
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
import com.bralerix.patientapp.model.Specializations
import com.bralerix.patientapp.utils.ListState

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class SpecialityViewModel @Inject constructor(private val repository: HomeRepository) :
    ViewModel() {
    val specialityList = mutableStateListOf<Specializations>()

    private var currentPage by mutableIntStateOf(0)
    var canPaginate by mutableStateOf(false)
    var listState by mutableStateOf(ListState.IDLE)

    init {
        currentPage = 0
        canPaginate = false
        listState = ListState.IDLE
        getSpecialityList()
    }

    // The repository's flow requests on IO; the list is written on the main thread, where Compose reads it (written from IO
    // while the screen that creates this model was still composing, it could stay empty on screen).
    fun getSpecialityList(searchValue: String? = null) = viewModelScope.launch {
        // Page 0 always fetches; later pages fetch only when more exist and no fetch is running,
        // so repeated triggers during LOADING or PAGINATING are ignored.
        if (currentPage == 0 || (canPaginate && listState == ListState.IDLE)) {
            listState = if (currentPage == 0) ListState.LOADING else ListState.PAGINATING
            repository.getSpecializationsWithPagination(
                currentPage, searchValue.orEmpty()
            ).collect { it ->
                val result = it.third
                // The emitted triple's first value says whether more pages exist; its third holds
                // this page's items.
                canPaginate = it.first
                if (result.isNotEmpty()) {
                    // Page 0 replaces the list, so a fetch after resetPagination does not keep old
                    // rows.
                    if (currentPage == 0) {
                        specialityList.clear()
                        specialityList.addAll(result)
                    } else {
                        specialityList.addAll(result)
                    }
                    listState = ListState.IDLE
                    if (canPaginate) currentPage++
                } else {
                    // An empty first page counts as an error; an empty later page ends paging.
                    listState =
                        if (currentPage == 0)
                            ListState.ERROR else
                            ListState.PAGINATION_EXHAUST
                }
            }
        }
    }

    override fun onCleared() {
        resetPagination()
        super.onCleared()
    }

    fun resetPagination() {
        currentPage = 0
        listState = ListState.IDLE
        canPaginate = false
    }
}
