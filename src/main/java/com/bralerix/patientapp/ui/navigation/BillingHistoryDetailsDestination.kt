/*
 * Shows one billing history item, read from the shared view model's billingHistoryItem instead of
 * from route arguments. The item shown is whatever that view model holds when this composes.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.billing.BillingHistoryDetails
import com.bralerix.patientapp.viewmodel.SharedViewModel

class BillingHistoryDetailsDestination (
    private val sharedViewModel: SharedViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        BillingHistoryDetails(sharedViewModel.billingHistoryItem)
    }
}
