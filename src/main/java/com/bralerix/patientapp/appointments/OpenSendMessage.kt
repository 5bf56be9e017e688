/*
 * Navigates from an appointment to the message screen, filling the doctor and patient fields from
 * the appointment and turning most missing text values into empty strings.
 */
package com.bralerix.patientapp.appointments

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.ui.navigation.SendMessage

/**
 * Opens the message screen for the appointment's doctor, and does nothing without a doctorID.
 */
internal class OpenSendMessage(
    private val appointment: Appointments,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // docSubdomain wins whenever it is non-null, even if empty; otherwise subdomain is used,
        // so a null docSubdomain with subdomain "x" sends "x", and both null send an empty string.
        // fullDocName and fullPatientName pass through unchanged.
        appointment.doctorID?.let { docID ->
            navController.navigate(
                SendMessage(
                    doctorId = docID,
                    doctorName = appointment.fullDocName,
                    doctorEmail = appointment.email.orEmpty(),
                    doctorMobile = appointment.mobileNo.orEmpty(),
                    doctorSubDomain = appointment.docSubdomain ?: appointment.subdomain.orEmpty(),
                    doctorSpecialisation = appointment.specialization.orEmpty(),
                    doctorImage = appointment.doctorImage.orEmpty(),
                    patientID = appointment.patientID.orEmpty(),
                    patientName = appointment.fullPatientName
                )
            )
        }
    }
}
