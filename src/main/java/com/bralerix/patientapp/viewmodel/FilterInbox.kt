/*
 * Replaces the view model's inboxList after a one-second pause. It keeps only the messages whose
 * fullName contains the query, ignoring case, or every message when the query is null.
 */
package com.bralerix.patientapp.viewmodel

import kotlinx.coroutines.delay

suspend fun filterInbox(query: String?, viewModel: HomeViewModel) {
    // Wait before filtering the inbox
    delay(1000)

    when {
        // An empty query still matches every message, because every string contains the empty
        // string.
        query!=null ->{
          val list=  viewModel._allMessagesUIState.filter {
                it.fullName.contains(
                    query,
                    ignoreCase = true
                )
            }
            viewModel.inboxList.clear()
            viewModel.inboxList.addAll(list)
        }
        else -> {
            viewModel.inboxList.clear()
            viewModel.inboxList.addAll(viewModel._allMessagesUIState)
        }
    }
}
