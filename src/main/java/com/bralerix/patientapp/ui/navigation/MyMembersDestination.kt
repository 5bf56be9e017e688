/*
 * Shows the MyMembers screen for its route, using the HomeViewModel given at construction; no
 * route arguments are decoded.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.profile.MyMembers
import com.bralerix.patientapp.viewmodel.HomeViewModel

class MyMembersDestination(
    private val homeViewModel: HomeViewModel,
) {
    @Composable
    fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        MyMembers(homeViewModel)
    }
}
