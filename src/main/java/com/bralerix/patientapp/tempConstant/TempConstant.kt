package com.bralerix.patientapp.tempConstant

/** Keys the app sends with its requests, and the fallback error text. */
object TempConstant {
    const val ONE_SIGNAL_APP_ID = "00000000-0000-0000-0000-000000000000"
    const val CAPTCHA_KEY = "patientapp-android"
    const val OTP_KEY = "patientapp-otp"
    const val ERROR_CONSTANT = "Something went wrong. Please try again."
}
