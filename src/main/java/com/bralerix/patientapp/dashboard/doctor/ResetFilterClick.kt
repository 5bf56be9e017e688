/*
 * Clears the doctor filter through the view model, then returns to the previous screen.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.navigation.NavHostController
import com.bralerix.patientapp.viewmodel.DoctorViewModel

class ResetFilterClick(
    val doctorViewModel: DoctorViewModel,
    val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        doctorViewModel.resetFilter()
        navController.navigateUp()
    }
}
