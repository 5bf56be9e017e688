/*
 * Callback that forwards its stored appointment to the e-consult request handler when invoked.
 */
package com.bralerix.patientapp.appointments

import com.bralerix.patientapp.model.Appointments

private class EConsultRequestAction(
    private val onEConsultRequest: (Appointments) -> Unit,
    private val appointment: Appointments,
) : () -> Unit {
    override fun invoke() {
        onEConsultRequest(appointment)
    }
}
