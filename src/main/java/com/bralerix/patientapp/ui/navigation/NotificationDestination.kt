/*
 * Wraps the notification page in a callable destination that needs only the home view model, which
 * it forwards unchanged.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.bralerix.patientapp.NotificationPage
import com.bralerix.patientapp.viewmodel.HomeViewModel

internal class NotificationDestination(private val homeViewModel: HomeViewModel) {
    /**
     * The animation scope and back-stack entry are both ignored, so the page shows the same
     * content however it was reached.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        NotificationPage(homeViewModel)
    }
}
