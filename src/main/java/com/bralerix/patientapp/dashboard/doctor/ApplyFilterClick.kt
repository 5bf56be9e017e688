/*
 * Saves the fee range and online-status choice into the shared filter, passes the filter to the
 * view model, then leaves the screen.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavHostController
import com.bralerix.patientapp.model.DoctorFilterData
import com.bralerix.patientapp.viewmodel.DoctorViewModel

class ApplyFilterClick(
    val doctorFilterData: MutableState<DoctorFilterData>,
    val minValue: MutableState<TextFieldValue>,
    val maxValue: MutableState<TextFieldValue>,
    val doctorViewModel: DoctorViewModel,
    val navController: NavHostController,
    val selectedTypeState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // Fee bounds are stored as trimmed text, so " 500 " becomes "500"; if no type is selected,
        // the status is an empty string.
        doctorFilterData.value = doctorFilterData.value.copy(
            minValuePHP = minValue.value.text.trim(),
            maxValuePHP = maxValue.value.text.trim(),
            searchonlineStatus = selectedTypeState.value ?: "",
            filterApplied = true
        )
        // This runs after the assignment above, so the view model receives the updated filter.
        doctorViewModel.applyFilter(doctorFilterData.value)
        navController.navigateUp()
    }
}
