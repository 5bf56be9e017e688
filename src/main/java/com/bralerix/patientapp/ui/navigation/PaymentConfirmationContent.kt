/*
 * Shows the payment confirmation screen with four IDs decoded from the route, while a keyed effect
 * forwards selectedImage paths from the entry's saved state to the home view model as payment
 * proof.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute

import com.bralerix.patientapp.payment.PaymentConfirmationScreen as PaymentConfirmationView
import com.bralerix.patientapp.viewmodel.HomeViewModel

internal class PaymentConfirmationContent(private val homeViewModel: HomeViewModel) {
    @Composable
    operator fun invoke(
            scope: AnimatedContentScope,
            entry: NavBackStackEntry
    ) {
        LaunchedEffect(entry) {
            PaymentProofEffect(entry, homeViewModel).collectSelectedImage()
        }
        // toRoute rebuilds PaymentConfirmationScreen from the entry's arguments; the import alias
        // keeps that route class apart from the composable of the same name.
        val screen = entry.toRoute<PaymentConfirmationScreen>()
        PaymentConfirmationView(
                screen.appointmentId,
                screen.billingId,
                screen.doctorId,
                screen.patientID,
                homeViewModel
        )
    }
}
