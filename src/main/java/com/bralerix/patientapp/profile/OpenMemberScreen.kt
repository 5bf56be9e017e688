/*
 * Click action that navigates to the member screen destination without any arguments.
 */
package com.bralerix.patientapp.profile

import androidx.navigation.NavHostController
import com.bralerix.patientapp.ui.navigation.MemberScreen

class OpenMemberScreen(private val navController: NavHostController) : () -> Unit {
    override fun invoke() = navController.navigate(MemberScreen)
}
