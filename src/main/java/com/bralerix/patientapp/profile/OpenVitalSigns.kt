/*
 * Click action that navigates to the vital signs route, passing memberId through unchanged, null
 * included.
 */
package com.bralerix.patientapp.profile

import androidx.navigation.NavHostController
import com.bralerix.patientapp.ui.navigation.VitalSigns

class OpenVitalSigns(private val navController: NavHostController, private val memberId:String?) : () -> Unit {
    override fun invoke() = navController.navigate(VitalSigns(memberId))
}
