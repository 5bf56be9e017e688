package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavOptionsBuilder

// Pops the back stack up to and including the inbox.
internal object AppNavigationChat88AppointmentOptions : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(builder: NavOptionsBuilder) {
        // Back from appointments then skips the inbox and everything stacked above it.
        builder.popUpTo(INBOX, AppNavigationChat88PopUpToInbox)
    }
}
