/*
 * Shows the stored message in a snackbar after dismissing any current one, so it appears
 * immediately.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.compose.material.SnackbarHostState

class ShowMessageSnackbar(
    private val snackState: SnackbarHostState,
    private val message: String
) {
    suspend operator fun invoke() {
        snackState.currentSnackbarData?.dismiss()
        snackState.showSnackbar(message)
    }
}
