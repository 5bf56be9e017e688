package com.bralerix.patientapp.viewmodel

import com.bralerix.patientapp.model.LoginResponseModel
import kotlinx.coroutines.flow.FlowCollector

class HomeViewModelUserCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<LoginResponseModel?> {

    override suspend fun emit(model: LoginResponseModel?) {
        if (model == null) return

        viewModel._userUIState.emit(model)

        // Reloads only when the user id changes, so repeated emissions of the same user just
        // refresh the UI state.
        if (viewModel.currentUserId.value != model.userData?.id) {
            viewModel.loadDashboardData()
            viewModel.allMessagesList()
            viewModel.getMembers()
            viewModel.currentUserId.value = model.userData?.id
        }
    }
}
