/*
 * Sends the reset key again only when no countdown is running, then sets up the shared countdown
 * state.
 */
package com.bralerix.patientapp.auth.signin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.bralerix.patientapp.viewmodel.AuthViewModel

class OtpForgotPasswordResend(
    private val authViewModel: AuthViewModel,
    private val userName: String,
    private val isTimerRunning: MutableState<Boolean>,
    private val timerValue: MutableIntState
) : () -> Unit {

    override fun invoke() {
        if (!isTimerRunning.value) {
            authViewModel.sendResetKey(userName = userName)
            // Sets 60 seconds and the running flag, which the checks here and in the back action
            // read; it does not start a CountDownTimer itself.
            timerValue.intValue = 60
            isTimerRunning.value = true
        }
    }
}
