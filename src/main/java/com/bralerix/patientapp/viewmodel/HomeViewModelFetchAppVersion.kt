package com.bralerix.patientapp.viewmodel

import com.bralerix.patientapp.chat.model.VersionResponse

internal suspend fun HomeViewModel.fetchAppVersion(): VersionResponse? {
    // Any result other than a VersionResponse, including null, yields null.
    return when (val result = homeRepository.getAppVersion()) {
        is VersionResponse -> result
        else -> null
    }
}
