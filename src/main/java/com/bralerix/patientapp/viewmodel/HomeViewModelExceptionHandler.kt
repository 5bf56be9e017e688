/*
 * Coroutine exception handler that keeps a reference to a HomeViewModel, so it can act on uncaught
 * coroutine failures from within that view model's scope.
 */
package com.bralerix.patientapp.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The key passed in becomes this element's context key. Passing CoroutineExceptionHandler.Key lets
 * coroutines built with this element route uncaught exceptions here.
 */
class HomeViewModelExceptionHandler(key: CoroutineExceptionHandler.Key, private val viewModel: HomeViewModel) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel.viewModelScope.launch {
        }
    }
}
