/*
 * Shows a given snackbar message, dismissing any visible one first so it replaces it rather than
 * queuing.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.compose.material.SnackbarHostState

suspend fun SnackbarHostState.showSnackbarMessage(message: String) {
    currentSnackbarData?.dismiss()
    showSnackbar(
        message = message
    )
}
