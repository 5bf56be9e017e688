/*
 * Packages navigation to the payment confirmation screen for the appointment held in Compose state
 * as a no-argument callback, reading the state only when invoked.
 */
package com.bralerix.patientapp.appointments

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.ui.navigation.PaymentConfirmationScreen

internal class OpenPaymentConfirmationAction(private val appointmentData: MutableState<Appointments>, private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        // Navigation happens only when requestID is set; a null doctorID, billingID or patientID
        // is sent as an empty string, so the route always gets four non-null values.
        appointmentData.value.requestID?.let { requestID ->
            navController.navigate(
                route = PaymentConfirmationScreen(
                    requestID, appointmentData.value.doctorID ?: "",
                    appointmentData.value.billingID ?: "",
                    appointmentData.value.patientID ?: ""
                )
            )
        }
    }
}
