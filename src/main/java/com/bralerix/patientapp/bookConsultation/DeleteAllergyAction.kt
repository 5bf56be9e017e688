/*
 * Click action that asks the home view model to delete one allergy by its id.
 */
package com.bralerix.patientapp.bookConsultation

import com.bralerix.patientapp.model.Allergy
import com.bralerix.patientapp.viewmodel.HomeViewModel

internal class DeleteAllergyAction(
    private val homeViewModel: HomeViewModel,
    private val allergy: Allergy
) : () -> Unit {
    override fun invoke() {
        // A null id is sent as an empty string.
        homeViewModel.deleteAllergies(allergy.id.orEmpty())
    }
}
