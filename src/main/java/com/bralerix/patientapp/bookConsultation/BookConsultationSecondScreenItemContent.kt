/*
 * Shows one medication record as a row of a lazy list: the record at the given index is read from
 * the held list and passed to AddDescriptions. The row also gets edit and delete callbacks built
 * for that record. The constructor holds the view models, navigation controller and request state,
 * so each call needs only the scope and the index.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.model.MedicationRecord
import com.bralerix.patientapp.ui.components.AddDescriptions
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

class BookConsultationSecondScreenItemContent(
    private val items: List<MedicationRecord>,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavHostController,
    private val appointmentRequestState: MutableState<BookPhysicianRequest?>,
    private val homeViewModel: HomeViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or this throws, so the lazy list's item count must come
        // from this same list.
        val record = items[index]
        AddDescriptions(
            medication = record.medication ?: "",
            remarks = record.remarks ?: "",
            onEditClick = SetMedicationAndAddAction(sharedViewModel, record, navController, appointmentRequestState),
            onDeleteClick = DeleteMedicationAction(homeViewModel, record)
        )
    }
}
