/*
 * Callback that navigates to an appointment's details screen, passing its request ID and patient
 * ID.
 */
package com.bralerix.patientapp.appointments

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.ui.navigation.AppointmentDetails

internal class OpenAppointmentDetails(
    private val appointment: Appointments,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // No navigation happens when the request ID is null; the patient ID is passed as is.
        appointment.requestID?.let { requestID ->
            navController.navigate(
                AppointmentDetails(
                    appointmentId = requestID,
                    patientId = appointment.patientID,
                )
            )
        }
    }
}
