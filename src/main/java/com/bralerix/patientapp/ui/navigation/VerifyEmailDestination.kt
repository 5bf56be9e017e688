/*
 * Decodes the VerifyEmailScreen route arguments from the back stack entry and shows the
 * verify-email screen for the decoded userName, backed by the AuthViewModel given at construction.
 */
package com.bralerix.patientapp.ui.navigation

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.serialization.decodeArguments
import com.bralerix.patientapp.auth.createaccount.VerifyEmailScreen
import com.bralerix.patientapp.viewmodel.AuthViewModel

class VerifyEmailDestination(
    private val authViewModel: AuthViewModel,
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // An entry without arguments is decoded from an empty Bundle, and typeMap maps each
        // declared argument name to its NavType for the decoder.
        val arguments = backStackEntry.arguments ?: Bundle()
        val typeMap = backStackEntry.destination.arguments.mapValues { it.value.type }
        val args: VerifyEmailScreen = VerifyEmailScreen.serializer().decodeArguments(arguments, typeMap)
        VerifyEmailScreen(authViewModel, args.userName)
    }
}
