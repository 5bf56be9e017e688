/*
 * Wraps the forgot-password screen as a navigation destination body; invoking it inside an
 * animated scope renders ForgotPassword with the view model given at construction.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bralerix.patientapp.auth.signin.ForgotPassword
import com.bralerix.patientapp.viewmodel.AuthViewModel

internal class ForgotPasswordContent(
    private val authViewModel: AuthViewModel,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        ForgotPassword(authViewModel)
    }
}
