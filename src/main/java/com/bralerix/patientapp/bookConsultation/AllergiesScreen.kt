/*
 * Shows the allergy records of the patient, or of a family member when a member id is given, and
 * lets the user add, edit or delete them. When the composable first runs it asks HomeViewModel to
 * load allergies, and two effects then follow the load and delete UI states. These effects toggle
 * the loading flags, show errors in the snackbar and keep a local list up to date. That list
 * drives the rendered rows: a successful load replaces it entirely, while a successful delete
 * removes only the matching entries. Add and edit both navigate to AddAllergies with the member
 * id; edit first stores the chosen row in SharedViewModel.allergiesItem, and add clears it.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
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
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Allergy
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.AddDescriptions
import com.bralerix.patientapp.ui.composeElements.NoDataFound
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.AddAllergies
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

@Composable
fun AllergiesScreen(
    sharedViewModel: SharedViewModel,
    homeViewModel: HomeViewModel,
    memberId: String?
) {
    val haptic = LocalHapticFeedback.current
    val navControler = LocalNavController.current
    var isLoading by remember { mutableStateOf(false) }
    var isDeleting by remember { mutableStateOf(false) }
    val snackbarHostState = LocalSnackBarHostState.current
    // Idle is the initial value before the flow emits, so the screen starts out not loading. With
    // an empty list, that means the empty-state view shows until Loading arrives.
    val getAllergiesUIState by homeViewModel.getAllergiesUIState.collectAsStateWithLifecycle(
        UIState.Idle
    )
    val deleteAllergiesUIState by homeViewModel.deleteAllergiesUIState.collectAsStateWithLifecycle(
        UIState.Idle
    )
    // A snapshot state list, so clearing, adding or removing entries recomposes the LazyColumn
    // without a new list being assigned.
    val allergyList = remember { mutableStateListOf<Allergy>() }
    // "1" when the allergies of a family member are requested
    val isMember = if (memberId != null) "1" else "0"
    // Keyed on Unit, so the fetch runs once when this composable enters the composition, not on
    // each recomposition.
    LaunchedEffect(Unit) {
        homeViewModel.getAllergies(memberId, isMember)
    }
    // Keyed on the state value, so the block restarts whenever a different state arrives.
    // showSnackbar suspends until the snackbar is dismissed, and a newer state cancels that wait.
    LaunchedEffect(getAllergiesUIState) {
        when (getAllergiesUIState) {
            UIState.Idle -> {
                isLoading = false

            }

            UIState.Loading -> {
                isLoading = true

            }

            is UIState.Error -> {
                isLoading = false
                snackbarHostState.showSnackbar((getAllergiesUIState as UIState.Error).message)
            }

            is UIState.Success<*> -> {
                isLoading = false
                // Clearing before addAll makes a reload replace the rows rather than append. For
                // example, two loads of 3 allergies give 3 rows, not 6.
                allergyList.clear()
                // The Success payload is treated as the full list of allergies to display.
                allergyList.addAll((getAllergiesUIState as UIState.Success<List<Allergy>>).data)
            }
        }
    }
    LaunchedEffect(deleteAllergiesUIState) {
        when (deleteAllergiesUIState) {
            UIState.Idle -> {
                isDeleting = false

            }

            UIState.Loading -> {
                isDeleting = true

            }

            is UIState.Error -> {
                isDeleting = false
                snackbarHostState.showSnackbar((deleteAllergiesUIState as UIState.Error).message)
            }

            is UIState.Success<*> -> {
                isDeleting = false
                // The delete Success payload is the id of the removed allergy, and rows are
                // dropped locally with no refetch. If "42" comes back, every row whose id is "42"
                // is removed.
                allergyList.removeIf { it.id == (deleteAllergiesUIState as UIState.Success<String>).data }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
    )

    {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                .padding(commonPadding()),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,

            ) {
            IconButton(
                {
                    // Haptic feedback fires before leaving, so the user gets the vibration on the
                    // back press itself.
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    navControler.navigateUp()
                }
            ) {
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
            }
            // The weight gives the title the space left between the back icon and the add button.
            // The marquee keeps scrolling a title that does not fit on its one line.
            Text(
                stringResource(id = R.string.allergies),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(.55f)
                    .basicMarquee(iterations = Int.MAX_VALUE),
                style = typography.h1.copy(color = darkPurple, fontSize = 18.sp),
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            RoundedButtonWithProgress(
                text = stringResource(id = R.string.add),
                backgroundColor = lightPurple,
                modifier = Modifier
                    .padding(4.dp)
            ) {
                // Clearing allergiesItem in the same click handler means an edit selection made
                // earlier is not left in the shared state when adding a new allergy.
                navControler.navigate(AddAllergies(memberId))
                sharedViewModel.allergiesItem = null
            }
        }
        AnimatedVisibility(
            visible = isLoading,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically()
        ) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        // The empty state appears only once loading has finished. It also appears right after a
        // delete removes the last row, since the local list becomes empty.
        if (isLoading.not() && allergyList.isEmpty()) {
            NoDataFound(
                drawableResource = R.drawable.ic_no_allergies,
                title = stringResource(R.string.no_allergy_records),
                description = stringResource(
                    R.string.you_don_t_have_any_allergy_history
                ),
            )
        } else {
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(minorPadding()),
                modifier = Modifier
                    .fillMaxSize()
                    .background(white)
                    .padding(vertical = commonPadding())

            ) {

                // Null agent or severity is shown as blank text. A row with a null id sends an
                // empty string to deleteAllergies, and the delete effect then removes rows whose
                // id equals whatever id the Success result returns.
                items(allergyList) { allergyItem ->
                    AddDescriptions(
                        title = allergyItem.agent ?: "",
                        description = allergyItem.severity ?: "",
                        onEdit = {
                            sharedViewModel.allergiesItem = allergyItem
                            navControler.navigate(AddAllergies(memberId))
                        }, onDelete = {
                            homeViewModel.deleteAllergies(allergyItem.id ?: "")
                        }
                    )
                }
            }
        }
    }
}
