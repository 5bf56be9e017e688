/*
 * Wraps cancelling the appointment held in Compose state as a no-argument callback that passes its
 * request ID to the home view model.
 */
package com.bralerix.patientapp.appointments

import androidx.compose.runtime.MutableState
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.viewmodel.HomeViewModel

private class CancelAppointmentAction(private val appointmentData: MutableState<Appointments>, private val homeViewModel: HomeViewModel) : Function0<Unit> {
    override fun invoke(): Unit {
        // The state is read when invoked, not when built, so the current appointment is cancelled;
        // a null requestID does nothing.
        appointmentData.value.requestID?.let { homeViewModel.cancelAppointment(it) }
    }
}
