/*
 * Same as the clinic slip action: opens the URI from the appointment's clinicSlip() value via an
 * ACTION_VIEW intent.
 */
package com.bralerix.patientapp.appointments

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.bralerix.patientapp.model.Appointments

private class OpenEConsultClinicSlip(
    private val appointment: Appointments,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appointment.clinicSlip()))
        // Launched from the context passed in.
        context.startActivity(intent)
    }
}
