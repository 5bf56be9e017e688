/*
 * Click handler that asks the home view model to delete one attachment by its id; a null id does
 * nothing.
 */
package com.bralerix.patientapp.bookConsultation

import com.bralerix.patientapp.model.Attachments
import com.bralerix.patientapp.viewmodel.HomeViewModel

internal class DeleteAttachmentAction(
    private val attachments: Attachments,
    private val homeViewModel: HomeViewModel
) : () -> Unit {
    override fun invoke() {
        attachments.id?.let { homeViewModel.deleteAttachments(it) }
    }
}
