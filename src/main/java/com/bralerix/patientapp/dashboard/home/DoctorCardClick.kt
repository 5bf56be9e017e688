/*
 * Handles a tap on a doctor card by opening the doctor profile screen with the doctor's ID and
 * both pending request counts; when the ID is null, nothing happens.
 */
package com.bralerix.patientapp.dashboard.home

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.ui.navigation.DoctorProfileScreen

internal class DoctorCardClick(
    private val doctor: Doctors,
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        val doctorID = doctor.doctorID
        if (doctorID != null) {
            // Missing counts become empty strings, so the profile route never gets null for either
            // count.
            val pendingEcounslt = doctor.pendingReqCountEcounsult ?: ""
            val pendingClinicVistit = doctor.pendingReqCountClinicVisit ?: ""
            navController.navigate(
                DoctorProfileScreen(
                    doctorID,
                    pendingEcounslt, pendingClinicVistit
                )
            )
        }
    }
}
