/*
 * Click callback that starts member selection for a doctor.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.ui.navigation.SelectMembersScreen
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class SelectMembersClick(
    private val sharedViewModel: SharedViewModel,
    private val doctor: Doctors,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // Set before navigating because SelectMembersScreen is given no arguments, so the chosen
        // doctor is carried only by the shared view model.
        sharedViewModel.doctorsItem = doctor
        navController.navigate(route = SelectMembersScreen)
    }
}
