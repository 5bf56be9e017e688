/*
 * Ignores its string argument, opens appointments and pops the back stack through the inbox,
 * inclusive.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavHostController

internal class AppNavigationChat88OnAppointment(
    private val navController: NavHostController,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        navController.navigate(APPOINTMENT, AppNavigationChat88AppointmentOptions)
    }
}
