/*
 * Sends the entered reset code for validation, or shows a snackbar asking for the code when the
 * input is too short.
 */
package com.bralerix.patientapp.auth.signin

import android.content.Context

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.bralerix.patientapp.R
import com.bralerix.patientapp.viewmodel.AuthViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OtpForgotPasswordVerify(
    private val authViewModel: AuthViewModel,
    private val userName: String,
    private val coroutineScope: CoroutineScope,
    private val otpValue: MutableState<String>,
    private val snackState: SnackbarHostState,
    private val context: Context,
) : () -> Unit {

    override fun invoke() {
        // Needs at least six characters, counted before trimming, so "12345 " passes and is sent
        // as "12345".
        if (otpValue.value.length > 5) {
            authViewModel.validateResetKey(
                userName = userName,
                resetPasswordKey = otpValue.value.trim()
            )
        } else {
            // showSnackbar suspends until the snackbar goes away, so it runs in a launched
            // coroutine.
            coroutineScope.launch {
                snackState.showSnackbar(context.getString(R.string.enter_verification_code))
            }
        }
    }
}
