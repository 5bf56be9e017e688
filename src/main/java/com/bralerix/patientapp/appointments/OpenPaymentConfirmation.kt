/*
 * Callback that opens the payment confirmation screen for an appointment with its request, doctor,
 * billing and patient IDs.
 */
package com.bralerix.patientapp.appointments

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.ui.navigation.PaymentConfirmationScreen

internal class OpenPaymentConfirmation(
    private val appointment: Appointments,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Nothing happens without a request ID; null doctor, billing or patient IDs are passed as
        // empty strings.
        appointment.requestID?.let { requestID ->
            navController.navigate(
                PaymentConfirmationScreen(
                    appointmentId = requestID,
                    doctorId = appointment.doctorID.orEmpty(),
                    billingId = appointment.billingID.orEmpty(),
                    patientID = appointment.patientID.orEmpty()
                )
            )
        }
    }
}
