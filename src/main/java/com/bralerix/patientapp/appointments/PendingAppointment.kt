/*
 * Shows the patient's pending appointments in a pull-to-refresh list. A fetch from HomeViewModel
 * starts on first composition and on each pull, and every Success result is copied into a local
 * snapshot list that drives the LazyColumn. A second effect watches the cancel result: it shows
 * the error in a snackbar, or drops the card whose requestID equals the Success data. Tapping edit
 * on a card copies that appointment into a BookPhysicianRequest and passes it to SharedViewModel
 * before navigating, so the booking screen can find it when it opens.
 */
package com.bralerix.patientapp.appointments

import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.HourglassEmpty
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.composeElements.NoDataFound
import com.bralerix.patientapp.ui.navigation.BookConsultationSecondScreen
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.color102B95
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PendingAppointment(
    homeViewModel: HomeViewModel,
    sharedViewModel: SharedViewModel
) {

    val requestUIState by homeViewModel.pendingAppointmentsUIState.collectAsStateWithLifecycle()
            val cancelRequestUIState by homeViewModel.cancelAppointmentUIState.collectAsStateWithLifecycle()
    // Rows live in composition, not in the view model, so they survive recomposition but start
    // empty each time the screen re-enters composition until the next Success arrives.
    val appointmentsList: SnapshotStateList<Appointments> = remember { mutableStateListOf() }
    val isLoading = remember {
        mutableStateOf(false)
    }
    val userUIState by homeViewModel.userUIState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val snackBarHostState = LocalSnackBarHostState.current
    // The refresh flag comes from its own view model flow, not from requestUIState, so the
    // spinner's visibility depends only on what the view model sets there.
    val refreshing by homeViewModel.pendingAppointmentsRefreshing.collectAsStateWithLifecycle()
    val state = rememberPullRefreshState(refreshing, onRefresh = { ->
        homeViewModel.getPendingAppointments()
    })

    val navController = LocalNavController.current
    // Keyed on Unit, so this runs once each time the composable enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        homeViewModel.getPendingAppointments()
    }

    // This will handle all network updates accordingly
    LaunchedEffect(requestUIState) {
        // Error leaves appointmentsList untouched, so rows from the last successful load stay on
        // screen after a failed refresh.
        requestUIState.let { state ->
            when (state) {
                is UIState.Error -> { isLoading.value = false }
                UIState.Idle -> { isLoading.value = true }
                UIState.Loading -> { isLoading.value = true }
                is UIState.Success -> {
                    isLoading.value = false
                    // The list is replaced, not merged: if it holds 3 rows and Success carries 2,
                    // it ends with exactly those 2.
                    appointmentsList.clear()
                    appointmentsList.addAll(state.data)
                }
            }
        }
    }

    // This will handle the cancel appointment results accordingly
    LaunchedEffect(cancelRequestUIState) {
        // The effect restarts only when the cancel state value changes, and showSnackbar suspends
        // inside it until the snackbar is dismissed or the key changes.
        cancelRequestUIState.let { state ->
            when (state) {
                is UIState.Error -> { snackBarHostState.showSnackbar(state.message) }
                is UIState.Idle -> { }
                is UIState.Loading -> { }
                is UIState.Success -> { appointmentsList.removeIf { it.requestID == state.data } }
            }
        }
    }

    Box(modifier = Modifier
        .fillMaxWidth()
        .pullRefresh(state), contentAlignment = Alignment.TopCenter) {
        LazyColumn(modifier = Modifier
            .fillMaxSize()
            .padding(
                vertical = commonPadding()
            ), verticalArrangement = if(appointmentsList.isEmpty()) Arrangement.Center else Arrangement.Top ) {

            if(appointmentsList.isNotEmpty()){
                // No key is passed to items, so rows are tracked by position. On edit, isDependent
                // becomes "1" only when isMember matches the signed-in user's id. When userData is
                // null, isMember is called with an empty id. The request is stored in
                // SharedViewModel before navigate is called, so it is already set when
                // BookConsultationSecondScreen opens with fromEditAppointment set to true.
                items(appointmentsList){ appointmentItem ->
                    AppointmentCard(
                        context,
                        appointmentItem, homeViewModel,
                        false,
                        onEditClick = {
                            val cc = appointmentItem.cc
                            val message = appointmentItem.message
                            val medications = appointmentItem.medications
                            val hpi = appointmentItem.hpi
                            val patientID = appointmentItem.patientID
                            // "1" when the signed-in user is a member of this appointment, else "0"
                            val isDependent = if (appointmentItem.isMember(userUIState.userData?.id ?: "")) "1" else "0"
                            val bookRequest = BookPhysicianRequest(
                                appointmentItem.doctorID,
                                appointmentItem.requestID,
                                isDependent,
                                patientID,
                                appointmentItem.type,
                                appointmentItem.preferredDate,
                                appointmentItem.clinicID,
                                hpi,
                                appointmentItem.weight,
                                appointmentItem.height,
                                appointmentItem.temp,
                                message,
                                guardianName = appointmentItem.guardianName,
                                cc = cc,
                                medications = medications,
                                editableAttachments = appointmentItem.attachments
                            )
                            sharedViewModel.bookAppointment(bookRequest)
                            navController.navigate(
                                BookConsultationSecondScreen(
                                    fromEditAppointment = true
                                )
                            )
                        },
                        onEConsultRequest = { })

                }
            }else{
                // This branch is taken only when appointmentsList is empty, which includes the
                // time before the first Success and after the last row is cancelled.
                item {
                    NoDataFound(image = R.drawable.ic_no_doc_found, title = stringResource(R.string.no_appointments_yet), subtitle = stringResource(R.string.there_are_no_appointment_records_to_display))
                }
            }

        }
        // Placed after the LazyColumn in the Box, so it is drawn above the list, and the Box's
        // TopCenter alignment pins it to the top middle.
        PullRefreshIndicator(refreshing = refreshing, state = state, modifier = Modifier.size(40.dp), contentColor = lightPurple, scale = true)

    }

}
