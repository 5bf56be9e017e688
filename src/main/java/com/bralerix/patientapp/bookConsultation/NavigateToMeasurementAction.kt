/*
 * Click action that navigates to the MeasurementUtils destination, with no arguments and no state
 * change.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.navigation.NavHostController

import com.bralerix.patientapp.ui.navigation.MeasurementUtils

internal class NavigateToMeasurementAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(MeasurementUtils)
    }
}
