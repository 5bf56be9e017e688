/*
 * Click handler that passes one local file to the shared view model's removeAttachment.
 */
package com.bralerix.patientapp.bookConsultation

import com.bralerix.patientapp.viewmodel.SharedViewModel

import java.io.File

internal class RemoveAttachmentAction(
    private val sharedViewModel: SharedViewModel,
    private val file: File
) : () -> Unit {
    override fun invoke() {
        sharedViewModel.removeAttachment(file)
    }
}
