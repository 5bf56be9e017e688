/*
 * Renders the inbox destination by handing the HomeViewModel and its current user id to the Inbox
 * composable; neither the animation scope nor the back stack entry is read.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.chat.ui.Inbox
import com.bralerix.patientapp.viewmodel.HomeViewModel

// Inbox destination: shows the inbox for the current user.
internal class AppNavigationInbox87(
    private val homeViewModel: HomeViewModel,
) {
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        Inbox(homeViewModel, homeViewModel.currentUserId.value)
    }
}
