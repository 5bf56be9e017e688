/*
 * Shows an error state's message as a snackbar; passing any state other than UIState.Error makes
 * the cast throw ClassCastException.
 */
package com.bralerix.patientapp.auth.signin

import androidx.compose.material.SnackbarHostState

import com.bralerix.patientapp.state.UIState

suspend fun showOtpErrorSnackbar(snackState: SnackbarHostState, otpState: UIState<String>) {
    snackState.showSnackbar((otpState as UIState.Error).message)
}
