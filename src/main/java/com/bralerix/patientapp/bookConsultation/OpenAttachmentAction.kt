/*
 * Click handler that opens a local attachment by its path. For example, report.pdf goes to
 * Download, and scan.jpg goes to ZoomableImage with its flag set to false.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.navigation.NavHostController

import com.bralerix.patientapp.ui.navigation.Download
import com.bralerix.patientapp.ui.navigation.ZoomableImage

import java.io.File

internal class OpenAttachmentAction(
    private val file: File,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        if (file.name.contains(".pdf")) navController.navigate(Download(file.path))
        else navController.navigate(ZoomableImage(file.path, false))
    }
}
