/*
 * Submit handler for the add-member form: it validates the request through checkAddMember, shows
 * the returned error in a snackbar when the request is invalid, and otherwise hands it to
 * AuthViewModel.addNewMember.
 */
package com.bralerix.patientapp.auth.createaccount

import android.content.Context
import androidx.compose.material.SnackbarHostState
import com.bralerix.patientapp.model.AddMemberRequest
import com.bralerix.patientapp.viewmodel.AuthViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SubmitNewMember(
    private val context: Context,
    private val memberInfo: AddMemberRequest,
    private val coroutineScope: CoroutineScope,
    private val authViewModel: AuthViewModel,
    private val snackState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        // checkAddMember returns a validity flag together with the error text to display.
        val (isValid, errMsg) = context.checkAddMember(memberInfo)
        if (!isValid) {
            // showSnackbar suspends, so it runs in a launched coroutine; the visible snackbar is
            // dismissed first so the new error appears at once.
            coroutineScope.launch {
                snackState.currentSnackbarData?.dismiss()
                snackState.showSnackbar(errMsg)
            }
        } else {
            authViewModel.addNewMember(memberInfo)
        }
    }
}
