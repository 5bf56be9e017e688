/*
 * A Hilt view model that holds the Compose and flow state for a doctors directory: a paged doctor
 * list driven by filter and search criteria, two favourite lists, a per-doctor liking indicator,
 * filter options and a single doctor's profile. getDoctorsList reads currentPage and filterData,
 * collects the repository flow, fills doctorsList and advances the page; applyFilter, resetFilter
 * and search reset pagination first, so they always reload from page 0. Like and unlike call the
 * repository on IO, then patch doctorsList and both favourite lists on Main. Uncaught failures in
 * those coroutines go to exceptionState through exceptionHandler, while filter options and the
 * profile report through their own UIState flows.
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
import com.bralerix.patientapp.model.DoctorFilterData
import com.bralerix.patientapp.model.DoctorFilterResponse
import com.bralerix.patientapp.model.DoctorProfileDetails
import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.model.DoctorsResponse
import com.bralerix.patientapp.model.PhysicianDetails
import com.bralerix.patientapp.model.Specializations
import com.bralerix.patientapp.payment.PayMethods
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.utils.ListState

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class DoctorViewModel @Inject constructor(
    private val repository: HomeRepository,
    private val dataStoreManager: DataStoreManager
) : ViewModel() {

    /**
     * Set to true by init when no stored user data is found, and cleared by init after a load or
     * by getDoctorsList(isForced = true).
     */
    var forceRequest = false

    /**
     * Replaced by a non-empty page 0 and appended to by each later page.
     */
    val doctorsList = mutableStateListOf<Doctors>()
    /**
     * Holds the fetched favourites. filterableFavDocList is the copy shown on screen, rebuilt from
     * favouriteDoctorList by searchFavouriteDoc and getFavoriteDoctors.
     */
    val favouriteDoctorList = mutableStateListOf<Doctors>()
    val filterableFavDocList = mutableStateListOf<Doctors>()

    val activeTab = mutableIntStateOf(0)

    /**
     * Index of the next page to request. It only advances after a non-empty page whose response
     * reports more results.
     */
    private var currentPage by mutableIntStateOf(0)

    var canPaginate by mutableStateOf(false)

    var listState by mutableStateOf(ListState.IDLE)

    val isFavourite = mutableStateOf(false)

    val filterData = mutableStateOf(
        DoctorFilterData()
    )

    val totalDoctors = mutableIntStateOf(0)

    /**
     * Starts from page 0 and reads only the first stored user value. With user data it loads page
     * 0 at once; otherwise it leaves forceRequest set for a later forced load.
     */
    init {
        currentPage = 0
        canPaginate = false
        listState = ListState.IDLE
        viewModelScope.launch(Dispatchers.IO) {
            val userModel = dataStoreManager.userModel.firstOrNull()
            if (userModel?.userData != null) {
                getDoctorsList()
                forceRequest = false
            } else {
                forceRequest = true
            }
        }
    }

    fun showSpeciality() {
        activeTab.intValue = 1
    }

    /**
     * Setting filterApplied and isSearching makes an empty page 0 clear the list and show ERROR.
     * Resetting pagination first makes getDoctorsList cancel the previous load and request page 0.
     */
    fun applyFilter(doctorFilterData: DoctorFilterData) {
        this.filterData.value = doctorFilterData.copy(
            filterApplied = true,
            isSearching = true,
        )
        resetPagination()
        getDoctorsList()
    }

    /**
     * Keeps the other criteria and only swaps the two flags, so online consult ("0", "1") and
     * clinic visit ("1", "0") are mutually exclusive.
     */
    fun filterClinicVisit() {
        applyFilter(filterData.value.copy(hasClinicVisit = "1", hasEconsult = "0"))
    }

    fun filterOnlineConsult() {
        applyFilter(filterData.value.copy(hasClinicVisit = "0", hasEconsult = "1"))
    }

    /**
     * A fresh DoctorFilterData also drops the search text and speciality, not only the filter
     * flags.
     */
    fun resetFilter() {
        this.filterData.value = DoctorFilterData(filterApplied = false)
        resetPagination()
        getDoctorsList()
    }

    fun toggleFavourite() {
        isFavourite.value = !isFavourite.value
    }


    /**
     * Only sets isFavourite to true, from an IO coroutine; it requests nothing.
     */
    fun getSavedDoctor() {
        viewModelScope.launch(Dispatchers.IO) {
            isFavourite.value = true
        }
    }

    fun changeTab(tabIndex: Int) {
        activeTab.intValue = tabIndex
    }

    fun filterBySpeciality(specializations: Specializations) {
        applyFilter(filterData.value.copy(speciality = specializations))
    }

    /**
     * The most recent fetch that passed the start check. A new page 0 load cancels it, so results
     * for old criteria can't land after new ones.
     */
    private var doctorsJob: Job? = null

    /**
     * The start check is evaluated before launching. For example, with currentPage 2, canPaginate
     * true and listState PAGINATING, the new job is not tracked and returns at once, so a repeated
     * scroll trigger can't start a second page load.
     */
    fun getDoctorsList(isForced: Boolean = false): Job {
        val tracked = currentPage == 0 || canPaginate && listState == ListState.IDLE
        // Only a fresh load cancels the running job; a page request never cancels the one before
        // it.
        if (currentPage == 0) doctorsJob?.cancel()
        // The repository's flow requests on IO; the list is replaced on the main thread, so the list on screen never
        // composes a row between its clear and its refill.
        return viewModelScope.launch {

            if (isForced) {
                forceRequest = false
            }
            // on a later page, stop unless pagination is possible and the list is idle
            if (currentPage != 0 && !(currentPage == 0 || canPaginate && listState == ListState.IDLE)) return@launch

            // LOADING is used for a first page and PAGINATING for later ones.
            listState = if (currentPage == 0) ListState.LOADING else ListState.PAGINATING
            // The block runs once for each emission of the flow. Example: page 0 returns 20
            // doctors with hasMore true, so the list is replaced, the state becomes IDLE and
            // currentPage becomes 1. Page 1 then returns 5 with hasMore false, so they are
            // appended and canPaginate false blocks further page loads.
            repository.getDoctorsAndSearch(currentPage, filterData.value).collect { (hasMore, total, doctors) ->
                totalDoctors.intValue = total ?: 0
                canPaginate = hasMore
                if (doctors.isNotEmpty()) {
                    if (currentPage == 0) {
                        doctorsList.clear()
                        doctorsList.addAll(doctors)
                    } else {
                        doctorsList.addAll(doctors)
                    }
                    listState = ListState.IDLE

                    if (canPaginate) {//increment current page number
                        currentPage++
                    }
                } else if (filterData.value.filterApplied && currentPage == 0) {
                    doctorsList.clear()
                    listState = ListState.ERROR
                } else if (filterData.value.isSearching && currentPage == 0) {
                    doctorsList.clear()
                    listState = ListState.ERROR
                } else {
                    // Without a filter or search, an empty first page shows ERROR but leaves the
                    // earlier rows in place. An empty later page marks the end of pagination.
                    listState =
                        if (currentPage == 0) {
                            ListState.ERROR
                        } else {
                            ListState.PAGINATION_EXHAUST
                        }
                }
            }

        }.also { if (tracked) doctorsJob = it }
    }

    private val _likingState = MutableStateFlow<String?>(null) // Id of the doctor being liked or unliked
    val likingState: StateFlow<String?> = _likingState.asStateFlow()
    /**
     * Holds the latest error message and starts with an empty one.
     */
    private val _exceptionState = MutableStateFlow<UIState.Error>(UIState.Error(""))

    val exceptionState
        get() = _exceptionState

    /**
     * Reports uncaught failures from the like, unlike, favourites and profile coroutines. A null
     * message becomes the text "null". It also clears the liking indicator.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        // Handle exceptions thrown in the coroutine
        viewModelScope.launch {
            _exceptionState.emit(UIState.Error("${exception.message}"))
            resetLikeState()
        }

    }

    /**
     * The try only covers launching the coroutine. A repository failure skips the list update and
     * goes to exceptionHandler, which also resets likingState.
     */
    fun likeDoctor(doctorId: String) {
        try {
            _likingState.value = doctorId
            viewModelScope.launch(Dispatchers.IO + exceptionHandler) {

                repository.likeDoctor(doctorId)

                // Update the UI list after a successful like
                withContext(Dispatchers.Main) {
                    val doctorIndex = doctorsList.indexOfFirst { it.doctorID == doctorId }
                    // The favourite lists are only updated when the doctor is in doctorsList. Both
                    // receive the updated copy with favorite = 1.
                    if (doctorIndex != -1) {
                        // The copy with favorite = 1 is written back to doctorsList and then added
                        // to both favourite lists.
                        doctorsList[doctorIndex] = doctorsList[doctorIndex].copy(favorite = 1)
                        favouriteDoctorList.add(doctorsList[doctorIndex])
                        filterableFavDocList.add(doctorsList[doctorIndex])
                    }
                }
                resetLikeState()
            }
        } catch (e: Exception) {
            resetLikeState()
            e.printStackTrace()
        }
    }

    /**
     * The 800 ms delay keeps the liking indicator visible for that long after the request
     * finishes.
     */
    private fun resetLikeState(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            delay(800)
            _likingState.value = null
        }
    }

    /**
     * Mirrors likeDoctor. It sets favorite = 0 and removes every entry with this id from both
     * favourite lists, and it only does so when the doctor is present in doctorsList.
     */
    fun unlikeDoctor(doctorId: String) {
        try {
            _likingState.value = doctorId
            viewModelScope.launch(Dispatchers.IO + exceptionHandler) {

                repository.unlikeDoctor(doctorId)

                // Update the UI list after a successful unlike
                withContext(Dispatchers.Main) {
                    val index = doctorsList.indexOfFirst { it.doctorID == doctorId }
                    if (index != -1) {
                        doctorsList[index] = doctorsList[index].copy(favorite = 0)
                        favouriteDoctorList.removeIf { it.doctorID == doctorId }
                        filterableFavDocList.removeIf { it.doctorID == doctorId }
                    }
                }
                resetLikeState()
            }
        } catch (e: Exception) {
            resetLikeState()
            e.printStackTrace()
        }
    }

    /**
     * A non-blank query keeps the current criteria and marks searching. A blank query replaces the
     * whole filter with defaults, so filters and speciality are dropped as well.
     */
    fun search(query: String) {
        resetPagination()
        if (query.isNotBlank()) {
            filterData.value = filterData.value.copy(searchValue = query, isSearching = true)
        } else {
            filterData.value = DoctorFilterData(searchValue = null)
        }
        getDoctorsList()
    }

    override fun onCleared() {
        resetPagination()
        super.onCleared()
    }

    /**
     * Setting currentPage to 0 makes the next getDoctorsList a fresh load, which cancels the
     * tracked job.
     */
    private fun resetPagination() {
        currentPage = 0
        listState = ListState.IDLE
        canPaginate = false
    }

    private val _getDoctorFilterUIState = MutableStateFlow<UIState<DoctorFilterResponse>>(UIState.Idle)
    val getDoctorFilterUIState: StateFlow<UIState<DoctorFilterResponse>> = _getDoctorFilterUIState

    /**
     * The cast throws if the repository returns another type, and the catch turns that into Error.
     */
    fun getFilterDoc() {
        viewModelScope.launch(Dispatchers.IO) {
            _getDoctorFilterUIState.value = UIState.Loading
            try {
                val response = repository.getFilterDoc() as DoctorFilterResponse
                _getDoctorFilterUIState.value = UIState.Success(response)
            } catch (e: Throwable) {
                _getDoctorFilterUIState.value = UIState.Error(e.message.orEmpty())
            }
        }
    }

    fun getFavoriteDoctors() {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            try {
                // The safe cast turns a response of another type into an empty favourites list
                // instead of a failure.
                val response = repository.getFavoriteDoctors() as? DoctorsResponse
                val favoriteDoctors = response?.records?.filter {
                    // Doctors with onlineStatus "3" are left out. Every kept record is marked
                    // favorite = 1.
                    it.onlineStatus != "3"
                }?.map { doctor -> doctor.copy(favorite = 1) }.orEmpty()

                // Both lists are rebuilt together, so the visible list shows every favourite again
                // and any earlier favourites search is not reapplied.
                withContext(Dispatchers.Main) {
                    favouriteDoctorList.clear()
                    filterableFavDocList.clear()

                    favouriteDoctorList.addAll(favoriteDoctors)

                    filterableFavDocList.addAll(favouriteDoctorList)
                }
            } catch (throwable: Throwable) {
                throwable.message?.let { message ->
                    _exceptionState.value = UIState.Error(message)
                }
            }
        }
    }

    /**
     * Matching is a case-insensitive substring test on fullName, so "ann" matches "Joanna". A
     * blank query restores the full list.
     */
    fun searchFavouriteDoc(query: String) {
        if (query.isNotBlank()) {
            val matchDoc = favouriteDoctorList.filter {
                it.fullName.contains(query, ignoreCase = true)
            }
            filterableFavDocList.clear()
            filterableFavDocList.addAll(matchDoc)
        } else {
            filterableFavDocList.clear()
            filterableFavDocList.addAll(favouriteDoctorList)
        }
    }

    private val _doctorProfileDetailsUIState = MutableStateFlow<UIState<PhysicianDetails>>(UIState.Idle)
    val doctorProfileDetailsUIState: StateFlow<UIState<PhysicianDetails>> = _doctorProfileDetailsUIState

    /**
     * A null requestID is sent as an empty string. The favourite flag comes from
     * favouriteDoctorList at the time the requests finish, not from the profile response.
     */
    fun doctorProfileDetails(doctorId: String, requestID: String? = null) {
        try {
           viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
               _doctorProfileDetailsUIState.value = UIState.Loading
               try {
                   // The profile and payment-method requests run in parallel. A failure in either
                   // sets the Error state below and also reaches exceptionHandler.
                   val credentialsResult = async { repository.doctorProfileDetails(doctorId) as DoctorProfileDetails }
                   val paymentMethodsResult = async { repository.getPaymentMethods(requestID.orEmpty(), doctorId) as PayMethods }

                   val credRes = credentialsResult.await()
                   val methodsRes = paymentMethodsResult.await()

                   // mark the doctor as favourite when it is in the favourites list
                   val isLiked = favouriteDoctorList.any { it.doctorID == doctorId }

                   // The profile, with its id and favourite flag set here, is combined with the
                   // payment method records.
                   val physicianDetails = PhysicianDetails(
                       credRes.copy(doctorId = doctorId, favorite = if (isLiked) 1 else 0),
                       methodsRes.records
                   )
                   _doctorProfileDetailsUIState.value = UIState.Success(physicianDetails)
               } catch (e: Exception) {
                   _doctorProfileDetailsUIState.value = UIState.Error(e.message.orEmpty())
               }
           }
       } catch (e: Exception) {
           // This catch only covers launching. Failures inside the coroutine are handled by the
           // inner catch.
           _doctorProfileDetailsUIState.value = UIState.Error(e.message.orEmpty())
           e.printStackTrace()
       }
    }

}
