/*
 * Route names for the three appointment list tabs, as sealed objects.
 */
package com.bralerix.patientapp.appointments

sealed class Screen(val route: String) {
    data object Pending: Screen("Pending")
    data object Upcoming: Screen("Upcoming")
    data object Past: Screen("Past")
}
