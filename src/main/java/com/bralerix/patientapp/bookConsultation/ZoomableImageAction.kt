/*
 * Click handler that shows a stored attachment's image in ZoomableImage with the flag set to
 * false; a null image does nothing.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Attachments
import com.bralerix.patientapp.ui.navigation.ZoomableImage

internal class ZoomableImageAction(
    private val attachments: Attachments,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        attachments.image?.let {
            navController.navigate(ZoomableImage(it, false))
        }
    }
}
