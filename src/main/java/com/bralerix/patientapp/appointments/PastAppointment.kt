/*
 * Shows the user's past appointments as a paged list with pull-to-refresh, taking the list and its
 * load status from a Hilt-provided PastAppointmentViewModel. A derived flag tracks how near the
 * scroll position is to the end. An effect asks the view model for more data only while that flag
 * is true and the list state is IDLE. A second effect turns each ListState into local flags, one
 * of which shows a small paging spinner. Each appointment card receives the caller's
 * HomeViewModel.
 */
package com.bralerix.patientapp.appointments

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.NoDataFound
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.ListState
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.PastAppointmentViewModel

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PastAppointment(homeViewModel: HomeViewModel) {
    // hiltViewModel ties the view model to the current ViewModelStoreOwner, so its list and paging
    // progress outlive recompositions of this screen.
    val viewModel: PastAppointmentViewModel = hiltViewModel()
    val lazyColumnListState = rememberLazyListState()
    var showPaginating by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val appointmentsList = viewModel.appointmentsList

    // Load the next page once the last visible item is within 6 of the end
    val shouldStartPaginate by remember {
        // derivedStateOf reads the layout info on every scroll but notifies readers only when the
        // Boolean result changes. With 20 items, a last visible index of 14 gives 14 >= 14, which
        // is true, while 13 gives false.
        derivedStateOf {
            val lastVisibleItem =
                lazyColumnListState.layoutInfo.visibleItemsInfo.lastOrNull()
            // The -9 fallback covers the case where nothing is laid out. With 0 items the test is
            // -9 >= -6, which is false. With only the single empty-state item, index 0 >= 1 - 6 is
            // true, so the flag then follows canPaginate alone.
            viewModel.canPaginate && (lastVisibleItem?.index
                ?: -9) >= (lazyColumnListState.layoutInfo.totalItemsCount - 6)
        }
    }

    // Keyed on the derived Boolean and the list state, so this runs when it flips or a load
    // finishes. While the user sits near the end, each finished page starts the next one.
    LaunchedEffect(key1 = shouldStartPaginate, key2 = viewModel.listState) {
        // Requiring IDLE stops a second request from starting while LOADING or PAGINATING, and
        // also after ERROR or PAGINATION_EXHAUST.
        if (shouldStartPaginate && viewModel.listState == ListState.IDLE)
            viewModel.getAppointmentList()
    }

    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes when it returns.
    val refreshing by viewModel.pastAppointmentsRefreshing.collectAsStateWithLifecycle()
    // Releasing the pull calls getAppointmentList, the same call used for paging, and the
    // indicator spins while pastAppointmentsRefreshing emits true.
    val pullRefreshState = rememberPullRefreshState(refreshing, {
        viewModel.getAppointmentList()
    })

    // This restarts on every listState change. ERROR and PAGINATION_EXHAUST clear both flags, just
    // as IDLE does.
    LaunchedEffect(viewModel.listState) {
        when (viewModel.listState) {
            ListState.IDLE -> {
                showPaginating = false
                isLoading = false
            }
            ListState.PAGINATING -> {
                showPaginating = true
                isLoading = false
            }
            ListState.LOADING -> {
                isLoading = true
                showPaginating = false
            }
            ListState.ERROR -> {
                showPaginating = false
                isLoading = false
            }
            ListState.PAGINATION_EXHAUST -> {
                showPaginating = false
                isLoading = false
            }
            else -> Unit
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopCenter
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 0.dp, vertical = commonPadding()),
            state = lazyColumnListState,
            verticalArrangement = if (appointmentsList.isNotEmpty()) {
                Arrangement.Top
            } else {
                Arrangement.Center
            }
        ) {
            if (appointmentsList.isNotEmpty()) {
                // Cards get showMessage set to false and an empty trailing lambda, so tapping does
                // nothing extra here.
                items(appointmentsList) { appointment ->
                    AppointmentCard(
                        context = context,
                        appointment = appointment,
                        homeViewModel = homeViewModel,
                        showMessage = false
                    ) {
                    }
                }
            } else {
                item {
                    NoDataFound(image = R.drawable.ic_no_doc_found, title = stringResource(R.string.no_appointments_yet), subtitle = stringResource(R.string.there_are_no_appointment_records_to_display))
                }
            }
        }
        // It is declared after the LazyColumn inside the Box, so it draws on top of the list at
        // top center.
        PullRefreshIndicator(
            refreshing = refreshing,
            state = pullRefreshState,
            modifier = Modifier.size(40.dp),
            backgroundColor = white,
            contentColor = lightPurple,
            scale = true
        )
    }

    // Paginating loader
    AnimatedVisibility(
        visible = showPaginating
    ) {
        // It appears only while listState is PAGINATING. It is emitted outside the Box, so its
        // position depends on the layout that hosts PastAppointment.
        CircularProgressIndicator(
            modifier = Modifier
                .padding(10.dp)
                .size(20.dp),
            color = lightPurple,
            strokeWidth = 2.dp
        )
    }
}
