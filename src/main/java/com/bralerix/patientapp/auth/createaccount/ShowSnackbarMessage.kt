/*
 * Suspending handler that shows its fixed message in a snackbar.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.compose.material.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

class ShowSnackbarMessage(
    private val snackState: SnackbarHostState,
    private val message: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // SnackbarHostState shows one snackbar at a time, so without this dismissal showSnackbar
        // would wait until the visible snackbar is gone.
        snackState.currentSnackbarData?.dismiss()
        snackState.showSnackbar(message)
    }
}
