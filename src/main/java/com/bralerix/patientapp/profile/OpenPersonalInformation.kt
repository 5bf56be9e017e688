/*
 * Click action that navigates to the personal information route, passing memberId through
 * unchanged, null included.
 */
package com.bralerix.patientapp.profile

import androidx.navigation.NavHostController
import com.bralerix.patientapp.ui.navigation.PersonalInformationScreen

class OpenPersonalInformation(private val navController: NavHostController,private val memberId:String?) : () -> Unit {
    override fun invoke() = navController.navigate(PersonalInformationScreen(memberId))
}
