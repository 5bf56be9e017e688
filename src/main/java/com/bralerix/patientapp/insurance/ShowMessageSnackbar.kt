package com.bralerix.patientapp.insurance

import androidx.compose.material.SnackbarHostState

/**
 * A helper function to show a regular message in the snackbar
 * after dismissing any current snackbar, if it is being displayed.
 */
suspend fun showMessageSnackbar(snackState: SnackbarHostState, message: String) {
    // Without this, the new message would wait queued until the current snackbar goes away.
    snackState.currentSnackbarData?.dismiss()
    snackState.showSnackbar(message)
}
