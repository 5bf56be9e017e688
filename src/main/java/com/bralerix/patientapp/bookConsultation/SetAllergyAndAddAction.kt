/*
 * Click action for an allergy already in the list: it stores that allergy in the shared view model
 * and opens the add-allergies screen for the request's member, without booking the form first.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Allergy
import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.ui.navigation.AddAllergies
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class SetAllergyAndAddAction(
    private val sharedViewModel: SharedViewModel,
    private val allergy: Allergy,
    private val navController: NavHostController,
    private val appointmentRequestDelegate: MutableState<BookPhysicianRequest?>
) : () -> Unit {
    override fun invoke() {
        // Set before navigate so the shared item is already in place when the destination opens.
        sharedViewModel.allergiesItem = allergy
        navController.navigate(AddAllergies(appointmentRequestDelegate.value?.memberId))
    }
}
