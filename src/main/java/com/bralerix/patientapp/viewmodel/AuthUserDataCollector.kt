/*
 * Receives login results from a flow and forwards each non-null one to AuthViewModel's user UI
 * state. If the result has a session ID, it also registers that ID with OneSignal, both as a tag
 * key and value and as the login identity. Null results are ignored.
 */
package com.bralerix.patientapp.viewmodel

import com.bralerix.patientapp.model.LoginResponseModel
import com.onesignal.OneSignal

import kotlinx.coroutines.flow.FlowCollector

class AuthUserDataCollector(
    private val viewModel: AuthViewModel
) : FlowCollector<LoginResponseModel?> {
    override suspend fun emit(value: LoginResponseModel?) {
        value?.let { user ->
            viewModel._userUIState.emit(user)
            user.userData?.let { data ->
                data.SessionID?.let {
                    OneSignal.User.addTag(it, it)
                    OneSignal.login(it)
                }
            }
        }
    }
}
