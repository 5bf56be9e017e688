package com.bralerix.patientapp.state

/**
 * State of one request as a screen sees it: nothing asked yet, waiting, answered with [Success.data],
 * or failed with a message to show.
 */
sealed class UIState<out T> {
    data object Idle : UIState<Nothing>()
    data object Loading : UIState<Nothing>()
    data class Success<out T>(val data: T) : UIState<T>()
    data class Error(val message: String) : UIState<Nothing>()

    companion object {
        /** Nothing asked yet: the screens handle it as [Idle]. */
        val Empty: UIState<Nothing> get() = Idle
    }
}
