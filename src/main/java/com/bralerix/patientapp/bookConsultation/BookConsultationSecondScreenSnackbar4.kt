/*
 * Dismisses any snackbar now showing, then shows the message, so it is not queued behind it.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.material.SnackbarHostState

suspend fun BookConsultationSecondScreenSnackbar4(snackState: SnackbarHostState, message: String) {
    snackState.currentSnackbarData?.dismiss()
    snackState.showSnackbar(message = message)
}
