/*
 * Click handler that asks the home view model to delete one medication record, identified by the
 * record's id.
 */
package com.bralerix.patientapp.bookConsultation

import com.bralerix.patientapp.model.MedicationRecord
import com.bralerix.patientapp.viewmodel.HomeViewModel

internal class DeleteMedicationAction(
    private val homeViewModel: HomeViewModel,
    private val record: MedicationRecord
) : () -> Unit {
    override fun invoke() {
        homeViewModel.deleteMedication(record.id ?: "")
    }

}
