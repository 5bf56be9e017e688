/*
 * Checks whether an allergy is the selected one by comparing ids.
 */
package com.bralerix.patientapp.bookConsultation

import com.bralerix.patientapp.model.Allergy
import com.bralerix.patientapp.state.UIState

internal class AllergySelectedPredicate(
    private val currentState: UIState<String>
) : (Allergy) -> Boolean {
    override fun invoke(allergy: Allergy): Boolean {
        // Precondition: the state must be UIState.Success, or the cast throws ClassCastException.
        return allergy.id == (currentState as UIState.Success).data
    }
}
