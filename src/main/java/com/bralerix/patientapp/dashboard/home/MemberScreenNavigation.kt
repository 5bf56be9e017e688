/*
 * A callback that navigates to the member screen on the given NavHostController each time it is
 * invoked.
 */
package com.bralerix.patientapp.dashboard.home

import androidx.navigation.NavHostController
import com.bralerix.patientapp.ui.navigation.MemberScreen

internal class MemberScreenNavigation(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(MemberScreen)
    }
}
