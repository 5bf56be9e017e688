/*
 * Opens the current appointment's clinic slip with a view intent, started from the given context,
 * as a no-argument callback.
 */
package com.bralerix.patientapp.appointments

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.bralerix.patientapp.model.Appointments

internal class OpenClinicSlipAction(private val context: Context, private val appointmentData: MutableState<Appointments>) : Function0<Unit> {
    override fun invoke() {
        // The clinicSlip() string is read from the state at invoke time and parsed as a URI; the
        // system picks what handles it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appointmentData.value.clinicSlip()))
        context.startActivity(intent)
    }
}
