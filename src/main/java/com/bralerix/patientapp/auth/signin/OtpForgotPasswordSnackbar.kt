/*
 * Composable that shows a snackbar's data through CustomSnackBar, passing along only the message
 * text and the host state.
 */
package com.bralerix.patientapp.auth.signin

import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable

import com.bralerix.patientapp.utils.CustomSnackBar

@Composable
fun OtpForgotPasswordSnackbar(snackState: SnackbarHostState, snackbarData: SnackbarData) {
    CustomSnackBar(
        snackState = snackState,
        message = snackbarData.message
    )
}
