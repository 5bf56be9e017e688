package com.bralerix.patientapp.appointments

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.ui.navigation.SendMessage

/**
 * Opens the message screen for the appointment's doctor, and does nothing without a doctorID.
 */
private class OpenSendMessage(
    private val appointment: Appointments,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        appointment.doctorID?.let { docID ->
            navController.navigate(
                SendMessage(
                    doctorID = docID,
                    doctorName = appointment.fullDocName,
                    doctorEmail = appointment.email.orEmpty(),
                    doctorMobileNo = appointment.mobileNo.orEmpty(),
                    doctorSubdomain = appointment.docSubdomain ?: appointment.subdomain.orEmpty(),
                    doctorSpecialization = appointment.specialization.orEmpty(),
                    doctorImageUrl = appointment.doctorImage.orEmpty(),
                    patientId = appointment.patientID.orEmpty(),
                    patientName = appointment.fullPatientName
                )
            )
        }
    }
}
