/*
 * Holds a paged, searchable order list for the signed-in user as Compose snapshot state. The init
 * block watches the stored user and, when its id changes, resets paging and loads page 0. search
 * does the same reset with a new query. Each getOrdersList call fetches currentPage from the
 * repository, then replaces or appends to orderList and advances listState and currentPage.
 * Callers read orderList, canPaginate and listState, and call getOrdersList again to load the next
 * page.
 */
package com.bralerix.patientapp.order.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.model.LoginResponseModel
import com.bralerix.patientapp.model.Orders
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.utils.ListState

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class OrderViewModel @Inject constructor(private val repository: HomeRepository,private val dataStoreManager: DataStoreManager) : ViewModel(){

    fun getOrderList(): SnapshotStateList<Orders> {
        return orderList
    }

    /**
     * Backing list returned by getOrderList; this same instance is cleared and refilled, never
     * reassigned.
     */
    private val orderList = mutableStateListOf<Orders>()
    private var currentPage by mutableIntStateOf(0)
    var canPaginate by mutableStateOf(false)
    var listState by mutableStateOf(ListState.IDLE)
    private val searchValue = mutableStateOf("")
    private val _userUIState: MutableStateFlow<LoginResponseModel> = MutableStateFlow(LoginResponseModel())
    private val userUIState: StateFlow<LoginResponseModel> = _userUIState.asStateFlow()
    /**
     * Last user id seen from storage. It starts null, so the first stored user with a non-null id
     * starts a load, while a user whose id is null never triggers one.
     */
    private var currentUserId :MutableStateFlow<String?> = MutableStateFlow(null)
    init {
        viewModelScope.launch(context = Dispatchers.Main) {
            dataStoreManager.userModel.collect { user ->
                if(user!=null){
                    _userUIState.emit(user)
                    if(currentUserId.value!=user.userData?.id){
                        currentUserId.value = user.userData?.id
                        currentPage = 0
                        canPaginate = false
                        listState = ListState.IDLE
                        getOrdersList()
                    }
                }
            }
        }

    }

    fun getUserUIState(): StateFlow<LoginResponseModel> {
        return userUIState
    }

    private val _ordersRefreshing = MutableStateFlow(false)
    val ordersRefreshing: StateFlow<Boolean> get() = _ordersRefreshing

    private val _exceptionState = MutableStateFlow<UIState.Error>(UIState.Error("Error Occurred"))
    private val exceptionHandler = CoroutineExceptionHandler{ _, throwable ->
        viewModelScope.launch{
            _exceptionState.emit(UIState.Error(throwable.message.toString()))
        }
    }

    fun search(query : String){
        resetPagination()
        this.searchValue.value = query
        getOrdersList()
    }

    fun getOrdersList() =
        viewModelScope.launch(Dispatchers.IO) {
            // Later pages load only while more pages exist and no request is running
            if (currentPage != 0 && (!canPaginate || listState != ListState.IDLE || currentPage == 0)) {
                return@launch
            } else {
                // Page 0 always passes the guard above, so a reset followed by a call reloads even
                // while another request is still running.
                listState = if (currentPage == 0) ListState.LOADING else ListState.PAGINATING
            }

              // The query in searchValue is sent with every page and is not cleared when the user
              // changes.
              repository.getDocOrders(currentPage, searchValue.value)
                .collect{ (canPaginate , _, orderList) ->
                    this@OrderViewModel.canPaginate = canPaginate
                    if (orderList.isNotEmpty()){
                        // Page 0 replaces the list, so a new search or user drops the old rows;
                        // later pages append.
                        if (currentPage==0) {
                            this@OrderViewModel.orderList.clear()
                            this@OrderViewModel.orderList.addAll(orderList)
                        }
                        else {
                            this@OrderViewModel.orderList.addAll(orderList)
                        }
                        listState = ListState.IDLE
                        // The page number advances only when the response says more pages exist.
                        // For example, page 0 with 20 orders and canPaginate true leaves 20 rows,
                        // currentPage 1 and state IDLE.
                        if (this@OrderViewModel.canPaginate){
                            currentPage++
                        }
                    } else {
                        // An empty first page shows as ERROR with an empty list. An empty later
                        // page sets PAGINATION_EXHAUST, which then blocks further calls because
                        // the state is no longer IDLE.
                        if (currentPage==0) {
                            this@OrderViewModel.orderList.clear()
                            listState = ListState.ERROR
                        }
                        else listState =ListState.PAGINATION_EXHAUST
                    }
                }

        }

    override fun onCleared() {
        resetPagination()
        super.onCleared()

    }

    /**
     * Returns paging to page 0 without clearing orderList, so the old rows stay until the next
     * page 0 response arrives.
     */
    fun resetPagination(){
        currentPage = 0
        listState = ListState.IDLE
        canPaginate = false

    }
}
