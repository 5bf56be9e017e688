/*
 * Callback that writes each new OTP text into the shared state, with no filtering.
 */
package com.bralerix.patientapp.auth.signin

import androidx.compose.runtime.MutableState

class OtpValueChange(private val otpValue: MutableState<String>) : (String) -> Unit {

    override fun invoke(value: String) {
        otpValue.value = value
    }
}
