/*
 * Click action for a medication already in the list: it stores that record in the shared view
 * model and opens the add-medication screen for the request's member, without booking the form
 * first.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.model.MedicationRecord
import com.bralerix.patientapp.ui.navigation.AddMedication
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class SetMedicationAndAddAction(
    private val sharedViewModel: SharedViewModel,
    private val medicationRecord: MedicationRecord,
    private val navController: NavHostController,
    private val appointmentRequestDelegate: MutableState<BookPhysicianRequest?>
) : () -> Unit {
    override fun invoke() {
        // Set before navigate so the shared item is already in place when the destination opens.
        sharedViewModel.medicationItem = medicationRecord
        // The member id is null when the delegate holds no request.
        navController.navigate(AddMedication(appointmentRequestDelegate.value?.memberId))
    }
}
