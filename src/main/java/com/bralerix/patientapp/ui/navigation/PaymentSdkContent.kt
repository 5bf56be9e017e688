/*
 * Shows the payment SDK view for the request and checkout IDs carried in the route, and watches
 * the entry's onYesClick flag so that a true value sends the user home.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import com.bralerix.patientapp.bookConsultation.PaymentSdkView

internal class PaymentSdkContent(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
            scope: AnimatedContentScope,
            entry: NavBackStackEntry
    ) {
        val screen = entry.toRoute<PaymentSdkScreen>()
        // Keyed on entry, the watcher restarts only when the entry changes, not on each
        // recomposition.
        LaunchedEffect(entry) {
            PaymentSdkYesClickEffect(entry, navController).collectYesClick()
        }
        PaymentSdkView(
                screen.requestID.orEmpty(),
                screen.checkoutID.orEmpty()
        )
    }
}
