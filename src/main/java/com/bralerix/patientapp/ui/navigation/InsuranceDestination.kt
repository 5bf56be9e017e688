/*
 * Rebuilds the InsuranceScreen route from the back-stack entry and shows the insurance screen for
 * that member, sharing the HomeViewModel this destination holds.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import com.bralerix.patientapp.insurance.InsuranceScreen
import com.bralerix.patientapp.viewmodel.HomeViewModel

internal class InsuranceDestination(
    private val homeViewModel: HomeViewModel
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        val insuranceScreen = navBackStackEntry.toRoute<InsuranceScreen>()
        // Destructuring reads only the route's first component.
        val (memberId) = insuranceScreen
        InsuranceScreen(homeViewModel, memberId)
    }
}
