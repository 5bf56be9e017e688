/*
 * Click action that copies the consultation form's four text fields into the pending appointment
 * request, books it, clears any chosen medication and opens the add-medication screen for the
 * request's member.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.ui.navigation.AddMedication
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class BookAndAddMedicationAction(
    private val describeProblems: MutableState<TextFieldValue>,
    private val whenDidItStart: MutableState<TextFieldValue>,
    private val medication: MutableState<TextFieldValue>,
    private val otherInfo: MutableState<TextFieldValue>,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavHostController,
    private val appointmentRequestDelegate: MutableState<BookPhysicianRequest?>
) : () -> Unit {
    override fun invoke() {
        // When the delegate holds null, the safe call skips the copy and bookAppointment receives
        // null.
        sharedViewModel.bookAppointment(
            appointmentReq = appointmentRequestDelegate.value?.copy(
                cc = describeProblems.value.text,
                started = whenDidItStart.value.text,
                medication = medication.value.text,
                message = otherInfo.value.text
            )
        )
        // Cleared so the add screen opens with no medication set, unlike
        // SetMedicationAndAddAction, which sets one before the same navigation.
        sharedViewModel.medicationItem = null
        // The member id comes from the delegate, not from the copied request, and is null when no
        // request is held.
        navController.navigate(AddMedication(appointmentRequestDelegate.value?.memberId))
    }
}
