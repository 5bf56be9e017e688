package com.bralerix.patientapp.viewmodel

import com.bralerix.patientapp.chat.model.response.ChatPerson
import kotlin.comparisons.compareValues

// Comparator that sorts conversations by unread status (status 0 comes last)
class UnreadStatusComparator : Comparator<ChatPerson> {
    override fun compare(o1: ChatPerson?, o2: ChatPerson?): Int {
        // A null person or missing unread status counts as nonzero, so it sorts before status 0.
        val status1 = o1?.unreadStatus?.status == 0
        val status2 = o2?.unreadStatus?.status == 0
        return compareValues(status1, status2)
    }
}
