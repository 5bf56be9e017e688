/*
 * Click callback that opens a doctor's profile screen, passing the two pending-request count
 * fields as its availability values.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.ui.navigation.DoctorProfileScreen

internal class SavedDoctorProfileClick(
    private val doctor: Doctors,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // A doctor without an ID triggers no navigation; null counts are sent as empty strings.
        doctor.doctorID?.let { id ->
            navController.navigate(
                DoctorProfileScreen(
                    doctorId = id,
                    isEConsultAvailable = doctor.pendingReqCountEcounsult ?: "",
                    isClinicAvailable = doctor.pendingReqCountClinicVisit ?: ""
                )
            )
        }
    }
}
