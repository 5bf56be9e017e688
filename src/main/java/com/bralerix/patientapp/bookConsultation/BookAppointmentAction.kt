/*
 * Builds a booking from the consultation form when invoked. It merges the four text fields into
 * the pending request, submits that through the shared view model, and then moves to AddMedical
 * for the request's member. The form states are read at click time, so the latest typed text is
 * used.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.ui.navigation.AddMedical
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class BookAppointmentAction(
    private val describeProblems: MutableState<TextFieldValue>,
    private val whenDidItStart: MutableState<TextFieldValue>,
    private val medication: MutableState<TextFieldValue>,
    private val otherInfo: MutableState<TextFieldValue>,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavHostController,
    private val appointmentRequest: MutableState<BookPhysicianRequest?>
) : () -> Unit {
    override fun invoke() {
        // If no request is pending, copy is skipped and null is passed to bookAppointment;
        // AddMedical then gets a null member id.
        val bookAppointmentRequest = appointmentRequest.value?.copy(
            started = whenDidItStart.value.text,
            message = otherInfo.value.text,
            cc = describeProblems.value.text,
            medication = medication.value.text
        )
        sharedViewModel.bookAppointment(bookAppointmentRequest)
        // Clears the entry that SelectMedicalHistoryAction sets before it opens the same
        // destination.
        sharedViewModel.medicalHistoryItem = null
        navController.navigate(
            AddMedical(appointmentRequest.value?.memberId)
        )

    }
}
