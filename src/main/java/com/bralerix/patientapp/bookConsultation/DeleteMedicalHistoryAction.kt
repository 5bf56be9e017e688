/*
 * Click handler that asks the home view model to delete one medical-history entry, passing the
 * entry's id unchanged.
 */
package com.bralerix.patientapp.bookConsultation

import com.bralerix.patientapp.model.MedicalHistory
import com.bralerix.patientapp.viewmodel.HomeViewModel

internal class DeleteMedicalHistoryAction(
    private val homeViewModel: HomeViewModel,
    private val history: MedicalHistory
) : () -> Unit {
    override fun invoke() {
        homeViewModel.deleteMedicalHistory(history.id)
    }
}
