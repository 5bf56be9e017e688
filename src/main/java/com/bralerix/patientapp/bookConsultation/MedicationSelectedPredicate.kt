/*
 * Checks whether a medication record is the selected one by comparing ids.
 */
package com.bralerix.patientapp.bookConsultation

import com.bralerix.patientapp.model.MedicationRecord
import com.bralerix.patientapp.state.UIState

internal class MedicationSelectedPredicate(
    private val currentState: UIState<String>
) : (MedicationRecord) -> Boolean {
    /**
     * Precondition: the state must be UIState.Success, or the cast throws ClassCastException.
     */
    override fun invoke(item: MedicationRecord): Boolean =
        item.id == (currentState as UIState.Success).data
}
