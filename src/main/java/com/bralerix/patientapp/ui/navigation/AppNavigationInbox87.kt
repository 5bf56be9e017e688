package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.chat.ui.Inbox
import com.bralerix.patientapp.viewmodel.HomeViewModel

// Inbox destination: shows the inbox for the current user.
internal class AppNavigationInbox87(
    private val homeViewModel: HomeViewModel,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry, composer: Composer, changed: Int) {
        // Start and end markers use the same check so trace sections stay paired.
        if (isTraceInProgress()) {
            traceEventStart(1265420012, changed, -1, "com.bralerix.patientapp.ui.navigation.AppNavigation.<anonymous>.<anonymous> (AppNavigation.kt:788)")
        }
        // The user id is read on every invocation rather than fixed when this destination object
        // is created.
        Inbox(homeViewModel, homeViewModel.currentUserId.value, composer, 8)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
