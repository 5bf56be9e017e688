package com.bralerix.patientapp.viewmodel

import com.bralerix.patientapp.model.MedicationRecord
import com.bralerix.patientapp.model.PagingData

internal suspend fun HomeViewModel.fetchMedication(memberId: String?, isMember: String?): PagingData<MedicationRecord>? {
    // A result that is not PagingData yields null; its item type is not checked here.
    return when (val result = homeRepository.getMedications(memberId, isMember)) {
        is PagingData<*> -> result as PagingData<MedicationRecord>
        else -> null
    }
}
