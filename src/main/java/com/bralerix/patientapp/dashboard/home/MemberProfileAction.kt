/*
 * A callback bound to one member: each time it is invoked, it navigates to the profile screen for
 * that member's patientID.
 */
package com.bralerix.patientapp.dashboard.home

import androidx.navigation.NavHostController
import com.bralerix.patientapp.model.Members
import com.bralerix.patientapp.ui.navigation.MyProfileScreen

internal class MemberProfileAction(
    private val navController: NavHostController,
    private val member: Members
) : () -> Unit {
    override fun invoke() {
        navController.navigate(MyProfileScreen(member.patientID))
    }
}
