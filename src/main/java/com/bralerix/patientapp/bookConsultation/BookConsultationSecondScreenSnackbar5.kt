/*
 * Same dismiss-then-show sequence, so a new message replaces the visible snackbar straight away.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.material.SnackbarHostState

suspend fun BookConsultationSecondScreenSnackbar5(snackState: SnackbarHostState, message: String) {
    snackState.currentSnackbarData?.dismiss()
    snackState.showSnackbar(message = message)
}
