/*
 * Navigates to the `ProfileZoomableImage` route with the order's doctor image path, substituting
 * an empty string when the path is null.
 */
package com.bralerix.patientapp.order

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Orders
import com.bralerix.patientapp.ui.navigation.ProfileZoomableImage

internal class OpenDoctorImage(
    private val navController: NavHostController,
    private val order: Orders,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(ProfileZoomableImage(order.doctorImagePath ?: ""))
    }
}
