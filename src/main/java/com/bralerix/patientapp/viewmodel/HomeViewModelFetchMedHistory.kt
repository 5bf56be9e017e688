package com.bralerix.patientapp.viewmodel

import com.bralerix.patientapp.model.MedicalHistory

internal suspend fun HomeViewModel.fetchMedHistory(memberId: String?, isMember: String?): List<MedicalHistory> {
    // Any result that is not a list yields an empty list.
    return when (val result = homeRepository.getMedicalHistory(memberId, isMember)) {
        is List<*> -> result as List<MedicalHistory>
        else -> emptyList()
    }
}
