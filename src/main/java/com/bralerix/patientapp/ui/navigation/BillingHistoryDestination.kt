/*
 * Maps the billing history route to the BillingHistory screen, passing the shared view model as
 * the screen's only input.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.billing.BillingHistory
import com.bralerix.patientapp.viewmodel.SharedViewModel

class BillingHistoryDestination (
    private val sharedViewModel: SharedViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        BillingHistory(sharedViewModel)
    }
}
