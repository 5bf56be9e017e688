/*
 * Wraps the unique-code screen in a destination that, unlike the others, reads typed arguments
 * from its back-stack entry before composing.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute

import com.bralerix.patientapp.auth.createaccount.UniqueCode
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class UniqueCodeDestination(private val sharedViewModel: SharedViewModel) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Decodes the entry's bundle (or an empty one) into the UniqueCode route
        val arguments = backStackEntry.toRoute<UniqueCode>()
        // The decoded forMember and fromSignUp values go along with the shared view model, so what
        // the screen shows depends on the arguments the caller navigated with.
        UniqueCode(sharedViewModel, arguments.forMember, arguments.fromSignUp)
    }
}
