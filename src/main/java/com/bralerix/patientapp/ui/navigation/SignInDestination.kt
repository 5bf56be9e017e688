/*
 * Wraps the sign-in screen in a callable destination whose single dependency, the doctor view
 * model, is forwarded on each composition.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.bralerix.patientapp.auth.signin.SignIn
import com.bralerix.patientapp.viewmodel.DoctorViewModel

internal class SignInDestination(private val doctorViewModel: DoctorViewModel) {
    /**
     * Nothing is read from the scope or the entry, so sign-in takes no navigation arguments here.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        SignIn(doctorViewModel)
    }
}
