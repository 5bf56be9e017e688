package com.bralerix.patientapp.viewmodel

import com.bralerix.patientapp.model.PagingData
import com.bralerix.patientapp.model.Specializations

internal suspend fun HomeViewModel.fetchSpecializations(): PagingData<Specializations>? {
    // Anything other than PagingData yields null; the item type is not checked.
    return when (val result = homeRepository.getSpecializations()) {
        is PagingData<*> -> result as PagingData<Specializations>
        else -> null
    }
}
