package com.bralerix.patientapp.appointments

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.ui.navigation.PaymentConfirmationScreen

/**
 * Opens payment confirmation for the appointment.
 */
private class OpenPaymentConfirmation(
    private val appointment: Appointments,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Requires a requestID. Missing doctor, billing and patient ids are sent as empty strings.
        appointment.requestID?.let { requestID ->
            navController.navigate(
                PaymentConfirmationScreen(
                    requestId = requestID,
                    doctorID = appointment.doctorID.orEmpty(),
                    billingID = appointment.billingID.orEmpty(),
                    patientID = appointment.patientID.orEmpty()
                )
            )
        }
    }
}
