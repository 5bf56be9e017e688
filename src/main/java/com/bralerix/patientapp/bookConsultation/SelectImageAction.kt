/*
 * Click handler that opens the image-selection bottom sheet with the fixed key
 * UPLOAD_ALL_ATTACHMENTS.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.navigation.NavHostController

import com.bralerix.patientapp.ui.navigation.SelectImageBottomSheet

internal class SelectImageAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(SelectImageBottomSheet("UPLOAD_ALL_ATTACHMENTS"))
    }
}
