/*
 * Shows the stored error text in a snackbar, replacing any snackbar already showing.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.compose.material.SnackbarHostState

class ShowErrorSnackbar(
    private val snackState: SnackbarHostState,
    private val error: String
) {
    suspend operator fun invoke() {
        // Without this dismissal, showSnackbar would wait until the current snackbar ends.
        snackState.currentSnackbarData?.dismiss()
        snackState.showSnackbar(error)
    }
}
