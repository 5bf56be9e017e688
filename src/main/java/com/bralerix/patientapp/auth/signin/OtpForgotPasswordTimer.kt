/*
 * Counts down in one-second ticks, writing the whole seconds left into timerValue and clearing
 * isTimerRunning when it finishes.
 */
package com.bralerix.patientapp.auth.signin

import android.os.CountDownTimer

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class OtpForgotPasswordTimer(
    private val timerValue: MutableIntState,
    private val isTimerRunning: MutableState<Boolean>,
    millis: Long
) : CountDownTimer(millis, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 59500 ms left shows as 59.
        timerValue.intValue = (millisUntilFinished / 1000).toInt()
    }

    override fun onFinish() {
        isTimerRunning.value = false
    }
}
