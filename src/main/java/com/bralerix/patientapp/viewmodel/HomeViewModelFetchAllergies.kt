package com.bralerix.patientapp.viewmodel

import com.bralerix.patientapp.model.Allergy

internal suspend fun HomeViewModel.fetchAllergies(memberId: String?, isMember: String?): List<Allergy> {
    // Any result that is not a list yields an empty list.
    return when (val result = homeRepository.getAllergies(memberId, isMember)) {
        is List<*> -> result as List<Allergy>
        else -> emptyList()
    }
}
