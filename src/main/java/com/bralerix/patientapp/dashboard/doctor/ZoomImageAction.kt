/*
 * Photo tap handler that opens ProfileZoomableImage with the doctor's image path. Unlike the card
 * tap, it always navigates and passes an empty string when imgpath is null.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.ui.navigation.ProfileZoomableImage

class ZoomImageAction(
    private val navController: NavHostController,
    private val doctor: Doctors
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate(ProfileZoomableImage(imageUrl = doctor.imgpath ?: ""))
    }
}
