/*
 * Shows a message in a snackbar and suspends until that snackbar closes.
 */
package com.bralerix.patientapp.profile

import androidx.compose.material.SnackbarHostState

suspend fun showMessageSnackbar(
    snackState: SnackbarHostState,
    message: String,
) {
    // Dismissing first lets the new message appear at once instead of waiting behind it.
    snackState.currentSnackbarData?.dismiss()
    snackState.showSnackbar(message)
}
