package com.bralerix.patientapp.viewmodel

import com.bralerix.patientapp.model.Members

internal suspend fun HomeViewModel.fetchMembers(): List<Members> {
    // No fallback: a result that is not a list makes this cast throw.
    return homeRepository.getMembers() as List<Members>
}
