/*
 * Shows a localized mobile-number-not-verified snackbar, first dismissing any current one so this
 * message appears at once instead of waiting.
 */
package com.bralerix.patientapp.auth.createaccount

import android.content.Context

import androidx.compose.material.SnackbarHostState

import com.bralerix.patientapp.R

suspend fun SnackbarHostState.showMobileNumberNotVerified(context: Context) {
    currentSnackbarData?.dismiss()
    showSnackbar(
        message = context.getString(R.string.mobile_number_not_verified)
    )
}
