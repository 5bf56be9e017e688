/*
 * Shows medication records as a paged list, for a member when memberId is given and otherwise
 * without one, with add, edit and delete actions. MedicationViewModel supplies the list, the
 * canPaginate flag and listState. HomeViewModel performs deletions and reports their progress
 * through deleteMedicationUIState. Scrolling near the end flips a derived flag that asks for the
 * next page, but only while listState is IDLE. A finished delete removes the matching row in
 * place, and SharedViewModel carries the row being edited to the AddMedication route.
 */
package com.bralerix.patientapp.bookConsultation

import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.bralerix.patientapp.R
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.AddDescriptions
import com.bralerix.patientapp.ui.composeElements.NoDataFound
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.AddMedication
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.ui.theme.typography
import com.bralerix.patientapp.utils.ListState
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.MedicationViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

@Composable
fun MedicationsScreen(sharedViewModel: SharedViewModel, homeViewModel: HomeViewModel, memberId: String? = null) {
    val context = LocalHapticFeedback.current
    val mNavController = LocalNavController.current
    // True only while a delete is in flight (UIState.Loading). It drives the top progress
    // animation and also hides the empty-state message.
    var loader by remember { mutableStateOf(false) }
    // Follows viewModel.listState, so the bottom indicator shows only while a further page loads
    // (PAGINATING) and not during the first load or after an error.
    var paginationLoader by remember { mutableStateOf(false) }
    val deleteMedicationUIState = homeViewModel.deleteMedicationUIState.collectAsStateWithLifecycle(initialValue = UIState.Idle)
    val snackState = LocalSnackBarHostState.current

    val viewModel: MedicationViewModel = hiltViewModel<MedicationViewModel>()
    val listState = rememberLazyListState()
    // Passed as isMember to getMedication: "0" when memberId is null and "1" for any other value.
    // memberId itself is also forwarded to every AddMedication navigation.
    val forMember = if (memberId == null) "0" else "1"
    val medicationList = viewModel.medicationList

    // Load the next page once the last visible item is within 6 items of the end
    val paginate = remember {
        derivedStateOf {
            // With no visible items, the fallback -9 can never reach totalItemsCount - 6, which is
            // at least -6, so an empty layout never triggers paging. With 20 items, a last visible
            // index of 14 gives 14 >= 14, which is true, while index 13 gives false. Reading
            // layoutInfo inside derivedStateOf means readers are notified only when this boolean
            // changes, not on every scroll frame.
            val rt = if (viewModel.canPaginate.not()) false else {
                (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -9) >=
                    listState.layoutInfo.totalItemsCount - 6
            }
            return@derivedStateOf rt
        }
    }
    // Keyed on emptiness, so it runs on first composition and again whenever the list switches
    // between empty and non-empty, for example after the last record is deleted.
    LaunchedEffect(key1 = medicationList.isEmpty()) {
        viewModel.getMedication(memberId = memberId, isMember = forMember)
    }
    // Restarts when the threshold flag flips or the list state changes. The IDLE check keeps a page
    // already loading, exhausted or failed from being requested again.
    LaunchedEffect(key1 = paginate.value, key2 = viewModel.listState) {
        if ((paginate.value && viewModel.listState == ListState.IDLE)) {
            viewModel.getMedication(memberId, forMember)
        }
    }
    LaunchedEffect(key1 = viewModel.listState) {
        // Exhaustive over ListState, so adding a state to that enum forces a choice here.
        paginationLoader = when (viewModel.listState) {
            ListState.PAGINATING -> {
                true
            }

            ListState.IDLE, ListState.LOADING, ListState.ERROR, ListState.PAGINATION_EXHAUST -> {
                false
            }
        }
    }
    // Each new delete state restarts this block. If another state arrives while a snackbar is
    // showing, the suspended showSnackbar call is cancelled along with the old effect.
    LaunchedEffect(key1 = deleteMedicationUIState.value){
        deleteMedicationUIState.value.let { currentState ->
         when(currentState){
                is UIState.Idle -> {
                    loader = false
                }
                is UIState.Loading -> {
                    loader = true
                }
                is UIState.Success -> {
                    loader = false
                    // Only rows whose id equals the returned data are dropped locally. The list is
                    // fetched again only if this empties it, through the emptiness-keyed effect
                    // above.
                    medicationList.removeIf { it.id == currentState.data }
                }
                is UIState.Error -> {
                    loader = false
                    snackState.showSnackbar(currentState.message)
                }
            }
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue), verticalArrangement = Arrangement.spacedBy(minorPadding()), horizontalAlignment = Alignment.Start
    ) {
        // The top window insets are applied as padding, so the header row sits below the status
        // bar area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                .padding(commonPadding()),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = {
                context.performHapticFeedback(HapticFeedbackType.LongPress)
                mNavController.navigateUp()
            }, content = ComposableSingletonsMedicationsScreen.lambda1)
            Text(
                stringResource(id = R.string.medications), modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.55f)
                    .basicMarquee(Int.MAX_VALUE), style = typography.h1.copy(color = darkPurple, fontSize = 18.sp), textAlign = TextAlign.Center,
                maxLines = 1
            )
            // Add clears sharedViewModel.medicationItem while edit sets it to the tapped row. The
            // same AddMedication route therefore gets either no item or the one to change.
            RoundedButtonWithProgress(buttonText = stringResource(id = R.string.add), buttonBackGroundColor = lightPurple, modifier = Modifier.padding(4.dp)) {
                mNavController.navigate(AddMedication(memberId))
                sharedViewModel.medicationItem = null
            }
        }
        AnimatedVisibility(
            visible = loader,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically(),
            content = ComposableSingletonsMedicationsScreen.lambda2
        )
        // loader is part of the check, so the no-data message stays hidden while a delete is still
        // running, even if the list is momentarily empty.
        if (medicationList.isEmpty() && !loader) {
            NoDataFound(
                imageResourceId = R.drawable.ic_medications,
                noDataHeading = "No Medication Records",
                noDataMessage = "You don’t have any\nmedication history",
            )
        } else {

                LazyColumn(modifier = Modifier
                    .fillMaxSize()
                    .background(white)
                    .padding(horizontal = 0.dp, vertical = commonPadding()), state = listState, verticalArrangement = Arrangement.spacedBy(minorPadding())) {
                    // A null medication or remarks field is shown as empty text. A row whose id is
                    // null does nothing on delete, so no request is sent for it.
                    items(medicationList) { item ->
                        AddDescriptions(
                            medication = item.medication?:"",
                            remarks = item.remarks?:"",
                            editDescription = {
                                sharedViewModel.medicationItem = item
                                mNavController.navigate(AddMedication(memberId))
                            },
                            deleteDescription = {
                                item.id?.let { homeViewModel.deleteMedication(it) }
                            }
                        )
                    }
                }
                AnimatedVisibility(
                    visible = paginationLoader,
                    content = ComposableSingletonsMedicationsScreen.lambda3
                )
        }
    }
}
