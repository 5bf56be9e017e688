/*
 * Shows a scrollable list of medical history entries for either the signed-in user or a given
 * member, with a back button, an add button and edit and delete actions on each entry. A fetch is
 * started through HomeViewModel whenever the user data changes, and each fetch result replaces a
 * local snapshot list. A successful delete removes only the matching entry from that snapshot
 * instead of fetching again. Fetch and delete states both drive one shared loading flag. Add and
 * edit both open AddMedical, passing the chosen entry through sharedViewModel.medicalHistoryItem,
 * or null for a new entry.
 */
package com.bralerix.patientapp.bookConsultation

import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.MedicalHistory
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.AddDescriptions
import com.bralerix.patientapp.ui.composeElements.NoDataFound
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.AddMedical
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.ui.theme.typography
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

/**
 * memberId is passed unchanged to the fetch and to both AddMedical routes, and whether it is null
 * also sets the flag sent with the fetch.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MedicalHistoryScreen(
    sharedViewModel: SharedViewModel,
    homeViewModel: HomeViewModel,
    memberId:String?
) {

    val hapticFeedback = LocalHapticFeedback.current
    val navController = LocalNavController.current
    // One flag is shared by fetch and delete, so whichever state changed last decides it; a delete
    // reporting Idle clears the bar even while a fetch is still Loading.
    val isLoading = remember {
        mutableStateOf(false)
    }
    val snackBarState = LocalSnackBarHostState.current
    val getMHUIState = homeViewModel.getMHUIState.collectAsStateWithLifecycle(UIState.Idle)
    val deleteMHUIState = homeViewModel.deleteMHUIState.collectAsStateWithLifecycle(UIState.Idle)


    // This local copy lets a delete be applied in place, and each later fetch Success overwrites
    // it completely.
    val medicalHistoryList = remember {
        mutableStateListOf<MedicalHistory>()
    }

    val user = homeViewModel.userUIState.collectAsStateWithLifecycle()

    // The flag is "1" when a member id is given and "0" otherwise, and is sent as a string
    // alongside memberId.
    val isMemberId = if (memberId != null) "1" else "0"

    // The key is the user data, so the fetch runs on first composition and again each time
    // userData changes; a new memberId alone does not restart it.
    LaunchedEffect(user.value.userData) {
        homeViewModel.getMedicalHistory(memberId, isMemberId)
    }

    // The effect restarts on every new state value, and showSnackbar suspends until the snackbar
    // is dismissed, so a newer state cancels a pending message.
    LaunchedEffect(getMHUIState.value) {
        when (val uiState = getMHUIState.value) {
            is UIState.Error -> {
                isLoading.value = false
                snackBarState.showSnackbar(uiState.message)
            }

            UIState.Idle -> isLoading.value = false
            UIState.Loading -> isLoading.value = true
            is UIState.Success -> {
                isLoading.value = false
                // Clearing before adding makes the list mirror the latest response exactly, with
                // no entries duplicated from an earlier fetch.
                medicalHistoryList.clear()
                medicalHistoryList.addAll(uiState.data)
            }
        }
    }

    LaunchedEffect(deleteMHUIState.value) {
        when (val uiState = deleteMHUIState.value) {
            is UIState.Error -> {
                isLoading.value = false
                snackBarState.showSnackbar(uiState.message)
            }

            UIState.Idle -> isLoading.value = false
            UIState.Loading -> isLoading.value = true
            is UIState.Success -> {
                isLoading.value = false
                // Success carries the deleted entry's id, and every entry with that id is dropped;
                // if none match, the list stays unchanged.
                medicalHistoryList.removeIf { it.id == uiState.data }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                .padding(commonPadding()),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically

        ) {
            IconButton(onClick = {
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                navController.navigateUp()
            }) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = null
                )
            }
            // The weight lets the title take the space left between the back icon and the add
            // button.
            Text(
                text = stringResource(R.string.medical_History),
                style = typography.h1.copy(color = darkPurple, fontSize = 18.sp),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(.55f)
                    .basicMarquee(Int.MAX_VALUE),
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            RoundedButtonWithProgress(
                text = stringResource(R.string.add),
                backgroundColor = lightPurple,
                modifier = Modifier.padding(4.dp),
            ) {
                // Clearing the shared item in the same click keeps an entry chosen earlier for
                // editing from being left in the shared slot when adding.
                navController.navigate(AddMedical(memberId))
                sharedViewModel.medicalHistoryItem = null
            }
        }
        AnimatedVisibility(
            visible = isLoading.value,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically(),
        ) {
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(5.dp),
                backgroundColor = white, color = lightPurple
            )
        }
        // The placeholder waits for loading to finish, so during the first fetch an empty list
        // shows the progress bar and an empty column rather than "No Medical History".
        if (medicalHistoryList.isEmpty() && !isLoading.value) {
            NoDataFound(
                drawable = R.drawable.ic_no_medical_history,
                title = "No Medical History",
                description = "You don’t have any\nmedical history"
            )
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(white)
                    .padding(vertical = commonPadding()),
                verticalArrangement = Arrangement.spacedBy(minorPadding())
            ) {
                // Null medical or remarks fields are shown as empty text. Delete only asks the
                // view model, and the row disappears when deleteMHUIState reports Success. Edit
                // stores the entry in the shared view model before navigating.
                items(medicalHistoryList) { medicalHistory ->
                    AddDescriptions(
                        title = medicalHistory.medical ?: "",
                        description = medicalHistory.remarks ?: "",
                        edit = {
                            sharedViewModel.medicalHistoryItem = medicalHistory
                            navController.navigate(AddMedical(memberId = memberId))
                        },
                        delete = {
                            homeViewModel.deleteMedicalHistory(medicalHistory.id)
                        }
                    )
                }
            }
        }
    }
}
