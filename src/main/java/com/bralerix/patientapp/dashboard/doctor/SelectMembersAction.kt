/*
 * Consult button handler. It stores the doctor in sharedViewModel.doctorsItem first, so the shared
 * view model already holds this doctor when it navigates to SelectMembersScreen.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.ui.navigation.SelectMembersScreen
import com.bralerix.patientapp.viewmodel.SharedViewModel

class SelectMembersAction(
    private val sharedViewModel: SharedViewModel,
    private val doctor: Doctors,
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        sharedViewModel.doctorsItem = doctor
        navController.navigate(SelectMembersScreen)
    }
}
