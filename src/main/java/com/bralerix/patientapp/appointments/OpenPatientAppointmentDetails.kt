/*
 * Callback that navigates to the appointment details screen for a patient's appointment.
 */
package com.bralerix.patientapp.appointments

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.ui.navigation.AppointmentDetails

internal class OpenPatientAppointmentDetails(
    private val appointment: Appointments,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Skipped when the request ID is null; a null patient ID is sent as an empty string.
        appointment.requestID?.let { requestID ->
            navController.navigate(
                AppointmentDetails(
                    appointmentId = requestID,
                    patientId = appointment.patientID.orEmpty()
                )
            )
        }
    }
}
