/*
 * Dismisses the current snackbar, then suspends while the new message is shown.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.material.SnackbarHostState

suspend fun BookConsultationSecondScreenSnackbar6(snackState: SnackbarHostState, message: String) {
    snackState.currentSnackbarData?.dismiss()
    snackState.showSnackbar(message = message)
}
