package com.bralerix.patientapp.viewmodel

import com.bralerix.patientapp.state.UIState

internal suspend fun HomeViewModel.emitExceptionState(throwable: Throwable) {
    // A throwable without a message is reported as the text "null".
    _exceptionState.emit(UIState.Error(throwable.message.toString()))
}
