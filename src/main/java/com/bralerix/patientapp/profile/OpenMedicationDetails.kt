/*
 * Click action that navigates to the medication details route, passing memberId through unchanged,
 * null included.
 */
package com.bralerix.patientapp.profile

import androidx.navigation.NavHostController
import com.bralerix.patientapp.ui.navigation.MedicationDetails

class OpenMedicationDetails(private val navController: NavHostController,private val memberId:String?) : () -> Unit {
    override fun invoke() = navController.navigate(MedicationDetails(memberId))
}
