/*
 * Shows an error state's message in a snackbar, first dismissing any snackbar already visible.
 */
package com.bralerix.patientapp.profile

import androidx.compose.material.SnackbarHostState
import com.bralerix.patientapp.state.UIState

suspend fun showErrorSnackbar(
    snackState: SnackbarHostState,
    currentState: UIState<String>,
) {
    snackState.currentSnackbarData?.dismiss()
    // Callers must pass a UIState.Error; any other state makes this cast throw.
    snackState.showSnackbar((currentState as UIState.Error).message)
}
