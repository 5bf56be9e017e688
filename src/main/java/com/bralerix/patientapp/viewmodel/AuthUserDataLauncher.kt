/*
 * Connects a flow of login responses to an AuthUserDataCollector; collectUserData suspends until
 * the flow completes, so it must run in a coroutine.
 */
package com.bralerix.patientapp.viewmodel

import com.bralerix.patientapp.model.LoginResponseModel

import kotlinx.coroutines.flow.Flow

class AuthUserDataLauncher(
    private val userDataFlow: Flow<LoginResponseModel?>,
    private val viewModel: AuthViewModel
) {
    suspend fun collectUserData() {
        userDataFlow.collect(AuthUserDataCollector(viewModel))
    }
}
