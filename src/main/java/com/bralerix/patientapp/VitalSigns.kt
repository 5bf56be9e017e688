/*
 * Shows a member's vital-sign history as a table, with a header row of column titles and then one
 * row per record. VitalSigns asks HomeViewModel to fetch vitals for memberId, then collects the
 * view model's UIState flow. It copies each state into a local loading flag and a local list.
 * Errors go to the shared snackbar host, and a success replaces the list contents. VitalItem draws
 * each record's four fields in the same order as the header titles.
 */
package com.bralerix.patientapp

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.model.VitalsList
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.composeElements.NoDataFound
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel
import kotlinx.coroutines.launch

/**
 * The screen's whole display comes from the local isLoading and vitalList, which the second
 * LaunchedEffect keeps in step with the collected UIState.
 */
@Composable
fun VitalSigns(homeViewModel: HomeViewModel, memberId: String?) {
    // Starts as Idle until the flow emits. Collection stops while the lifecycle is below STARTED,
    // so states emitted in the background are not seen until the screen returns.
    val vitalUIState by homeViewModel.getVitalUIState.collectAsStateWithLifecycle(UIState.Idle)
    val navController = LocalNavController.current
    val coroutineScope = rememberCoroutineScope()
    val snackState = LocalSnackBarHostState.current
    // Both values are remembered, so they survive recomposition but reset if the screen leaves
    // composition. The list starts empty until the first Success.
    var isLoading by remember { mutableStateOf(false) }
    val vitalList = remember { mutableStateListOf<VitalsList>() }

    // Keyed on memberId, so the fetch runs on first composition and again each time memberId
    // changes. A null id is passed to getVital as is.
    LaunchedEffect(memberId) {
        homeViewModel.getVital(memberId)
    }

    // Reruns whenever the collected state changes. A new state that equals the previous key does
    // not restart it.
    LaunchedEffect(vitalUIState) {
        when (val state = vitalUIState) {
            is UIState.Error -> {
                isLoading = false
                // The snackbar runs in the composable's own scope rather than in this effect.
                // showSnackbar suspends until dismissed, so the next state change, which cancels
                // this effect, does not close the message.
                coroutineScope.launch {
                    snackState.showSnackbar(state.message)
                }
            }

            // Idle and Loading only change the flag. The list keeps whatever the last Success put
            // there.
            UIState.Idle -> {
                isLoading = false
            }

            UIState.Loading -> {
                isLoading = true
            }

            is UIState.Success -> {
                isLoading = false
                // Clearing first makes a refetch replace the records rather than append to them.
                // For example, 5 old records followed by a Success with 3 leaves 3.
                vitalList.clear()
                vitalList.addAll(state.data)
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        BackButtonToolbar(titleId = R.string.vital_signs, onBackButtonClick = { navController.navigateUp() })
        // These titles must stay in the same order as the fields listed in VitalItem, or the
        // columns will mislabel the values.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = majorPadding(),
                    vertical = minorPadding()
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(majorPadding())
        ) {
            Text(
                text = stringResource(id = R.string.date),
                style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            )
            Text(
                text = stringResource(id = R.string.height),
                style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            )
            Text(
                text = stringResource(id = R.string.weight),
                style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            )
            Text(
                text = stringResource(id = R.string.Temp),
                style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            )
        }
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .width(2.dp),
            color = borderPurple
        )
        // The progress content expands in while isLoading is true and collapses when it turns
        // false.
        AnimatedVisibility(
            visible = isLoading,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically(),
            content = vitalSignsProgress
        )
        // The empty-state panel shows only when there are no records and nothing is loading. While
        // loading, the previous records, or an empty list, stay visible under the progress
        // content.
        if (vitalList.isEmpty() && !isLoading) {
            NoDataFound(imageId = R.drawable.ic_no_allergies, noRecordTitle = "No Vital Records", noRecordDesc = "You don’t have any\nvital Details")
        } else {
            // Background and clip use the same shape, rounded only at the top, so the rows stay
            // inside the rounded corners. The border is drawn on top with that shape.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = commonPadding())
                    .background(
                        white,
                        RoundedCornerShape(18.dp, 18.dp, 0.dp, 0.dp)
                    )
                    .clip(RoundedCornerShape(18.dp, 18.dp, 0.dp, 0.dp))
                    .border(1.dp, borderPurple, RoundedCornerShape(18.dp, 18.dp, 0.dp, 0.dp)),
                verticalArrangement = Arrangement.spacedBy(minorPadding()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                items(vitalList) { vital ->
                    VitalItem(vital)
                }
            }
        }
    }
}

/**
 * One row of the vitals table: the visit date, then height, weight and temperature as recorded.
 */
@Composable
private fun VitalItem(vital: VitalsList) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = commonPadding(), vertical = minorPadding()),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(majorPadding())
    ) {
        // Missing fields show as empty text, so each row still has four cells in the header's
        // column order.
        listOf(vital.preferredDate, vital.height, vital.weight, vital.temperature).forEach {
            Text(
                text = it ?: "",
                style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 16.sp)
            )
        }
    }
}
