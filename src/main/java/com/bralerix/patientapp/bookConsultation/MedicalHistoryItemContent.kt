/*
 * Renders one medical history entry of a lazy list as a description row with edit and delete
 * callbacks. Given an index, it reads that item as a MedicalHistory and shows its medical text and
 * remarks. Edit is wired to SelectMedicalHistoryAction with the shared view model, nav controller
 * and request state, and delete to DeleteMedicalHistoryAction with the home view model.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.model.MedicalHistory
import com.bralerix.patientapp.ui.components.AddDescriptions
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

class MedicalHistoryItemContent(
    private val items: List<Any>,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavHostController,
    private val appointmentRequest: MutableState<BookPhysicianRequest?>,
    private val homeViewModel: HomeViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Any item that is not a MedicalHistory makes this cast throw ClassCastException.
        val it = items[index] as MedicalHistory
        // Null medical or remarks values are shown as empty strings.
        AddDescriptions(it.medical ?: "",
            it.remarks ?: "",
            onEdit = SelectMedicalHistoryAction(sharedViewModel, it, navController, appointmentRequest),
            onDelete = DeleteMedicalHistoryAction(homeViewModel, it)
        )
    }
}
