/*
 * Handles the back press on the password-reset code screen. With no countdown running, it gives a
 * long-press haptic and navigates up. Otherwise the user stays on the screen and sees a snackbar
 * with the seconds left.
 */
package com.bralerix.patientapp.auth.signin

import android.content.Context

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.navigation.NavHostController

import com.bralerix.patientapp.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OtpForgotPasswordBackAction(
    private val haptic: HapticFeedback,
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val isTimerRunning: MutableState<Boolean>,
    private val snackState: SnackbarHostState,
    private val context: Context,
    private val timerValue: MutableIntState
) : () -> Unit {

    override fun invoke() {
        if (!isTimerRunning.value) {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            navController.navigateUp()
        } else {
            // Leaving is blocked while the resend countdown runs
            coroutineScope.launch {
                // Dismissing the visible snackbar first lets the new message appear at once, since
                // showSnackbar otherwise waits behind the current one.
                snackState.currentSnackbarData?.dismiss()
                // timerValue is read when the coroutine runs, so the snackbar shows the seconds
                // left at that moment.
                snackState.showSnackbar(
                    context.getString(R.string.please_wait_for_x_seconds, timerValue.intValue)
                )
            }
        }
    }
}
