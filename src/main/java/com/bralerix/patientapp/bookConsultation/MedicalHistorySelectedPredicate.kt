/*
 * Checks whether a medical history entry is the selected one by comparing ids.
 */
package com.bralerix.patientapp.bookConsultation

import com.bralerix.patientapp.model.MedicalHistory
import com.bralerix.patientapp.state.UIState

internal class MedicalHistorySelectedPredicate(
    private val currentState: UIState<String>
) : (MedicalHistory) -> Boolean {
    override fun invoke(item: MedicalHistory): Boolean {
        // Precondition: the state must be UIState.Success, or the cast throws ClassCastException.
        return item.id == (currentState as UIState.Success).data
    }
}
