/*
 * Opens an attachment's image on the zoomable image screen as a no-argument callback. The
 * attachment is fixed when the action is built, not read from state.
 */
package com.bralerix.patientapp.appointments

import androidx.navigation.NavHostController
import com.bralerix.patientapp.model.Attachments
import com.bralerix.patientapp.ui.navigation.ZoomableImage

internal class ZoomImageAction(private val attachment: Attachments, private val navController: NavHostController) : Function0<Unit> {
    override fun invoke(): Unit {
        // If the attachment has no image, nothing happens; otherwise the route always gets the
        // image and true.
        attachment.image?.let {
            navController.navigate(
                ZoomableImage(
                    it,
                    true
                )
            )
        }
    }
}
