/*
 * Decodes the typed AddNewMember route arguments from the back stack entry and shows
 * AddNewMemberScreen with the auth and shared view models. When the route is not flagged as a
 * unique code, it clears the sign-up data in SharedViewModel before the screen draws.
 */
package com.bralerix.patientapp.ui.navigation

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.serialization.decodeArguments
import com.bralerix.patientapp.auth.createaccount.AddNewMemberScreen
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

class AddNewMemberDestination(
    private val sharedViewModel: SharedViewModel,
    private val authViewModel: AuthViewModel,
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // A missing Bundle falls back to an empty one, and typeMap pairs each declared argument
        // name with its NavType for the decoder.
        val arguments = backStackEntry.arguments ?: Bundle()
        val typeMap = backStackEntry.destination.arguments.mapValues { it.value.type }
        val args: AddNewMember = AddNewMember.serializer().decodeArguments(arguments, typeMap)
        if (!args.isUniqueCode) {
            // This runs in the composable body, so it repeats on every recomposition while
            // isUniqueCode is false.
            sharedViewModel.setSignUp(null)
        }
        AddNewMemberScreen(
            authViewModel,
            sharedViewModel,
            args.fromSignUp
        )
    }
}
