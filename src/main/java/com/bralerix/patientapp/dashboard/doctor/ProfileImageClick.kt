/*
 * Click callback that opens the zoomable profile image screen for a doctor's image path; a null
 * path is passed on as an empty string.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.ui.navigation.ProfileZoomableImage

internal class ProfileImageClick(
    private val navController: NavHostController,
    private val doctor: Doctors
) : () -> Unit {
    override fun invoke() {
        navController.navigate(
            ProfileZoomableImage(imageUrl = doctor.imgpath ?: "")
        )
    }
}
