/*
 * Click handler for an existing medical-history entry. It opens AddMedical for the pending
 * request's member, and a null request gives a null member id.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.model.MedicalHistory
import com.bralerix.patientapp.ui.navigation.AddMedical
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class SelectMedicalHistoryAction(
    private val sharedViewModel: SharedViewModel,
    private val history: MedicalHistory,
    private val navController: NavHostController,
    private val appointmentRequest: MutableState<BookPhysicianRequest?>
) : () -> Unit {
    override fun invoke() {
        // Set before navigating so the field already holds this entry when AddMedical opens;
        // BookAppointmentAction clears it instead.
        sharedViewModel.medicalHistoryItem = history
        navController.navigate(
                AddMedical(appointmentRequest.value?.memberId)
        )
    }
}
