/*
 * Callback that cancels one appointment through the home view model when invoked.
 */
package com.bralerix.patientapp.appointments

import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.viewmodel.HomeViewModel

internal class CancelAppointmentAction(
    private val appointment: Appointments,
    private val homeViewModel: HomeViewModel,
) : () -> Unit {
    override fun invoke() {
        // Skipped when the appointment has no request ID.
        appointment.requestID?.let { requestID ->
            homeViewModel.cancelAppointment(requestID)
        }
    }
}
