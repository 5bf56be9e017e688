package com.bralerix.patientapp.insurance

import androidx.compose.material.SnackbarHostState
import com.bralerix.patientapp.state.UIState

/**
 * A helper function to show an Error message in the snackbar
 * after dismissing any current snackbar, if it is being displayed.
 */
suspend fun showErrorSnackbar(
    snackState: SnackbarHostState,
    currentState: UIState<Boolean>
) {
    snackState.currentSnackbarData?.dismiss()
    // Callers must pass UIState.Error; any other state makes this cast throw ClassCastException.
    val message = (currentState as UIState.Error).message
    snackState.showSnackbar(message)
}
