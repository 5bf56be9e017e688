/*
 * Handles the action of choosing members for a doctor: it saves the doctor in the shared view
 * model, then opens the select-members screen.
 */
package com.bralerix.patientapp.dashboard.home

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.ui.navigation.SelectMembersScreen
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class SelectMembersAction(
    private val sharedViewModel: SharedViewModel,
    private val doctor: Doctors,
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        // This is set before navigating, because SelectMembersScreen is opened without any
        // arguments.
        sharedViewModel.doctorsItem = doctor
        navController.navigate(SelectMembersScreen)
    }
}
