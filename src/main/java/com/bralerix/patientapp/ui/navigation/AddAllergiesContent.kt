/*
 * Shows the allergy-entry navigation destination as a composable function object, decoding the
 * back stack entry's arguments for the member id and popping the screen when that entry's saved
 * state flags a yes click.
 */
package com.bralerix.patientapp.ui.navigation

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.serialization.decodeArguments
import com.bralerix.patientapp.bookConsultation.AddAllergies
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class AddAllergiesContent(
    private val sharedViewModel: SharedViewModel,
    private val homeViewModel: HomeViewModel,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(p1: AnimatedContentScope, it: NavBackStackEntry) {
        // An absent arguments bundle becomes an empty one, so decoding always has a bundle to
        // read.
        val args = it.arguments ?: Bundle()
        // The decoder needs each declared argument's NavType to read typed values from the bundle.
        val _nav_typeMap = it.destination.arguments.mapValues { it.value.type }
        val args2 = AddAllergies.serializer().decodeArguments(args, _nav_typeMap)

        // Go back once the confirmation dialog reports a "yes" click
        LaunchedEffect(it) {
            // The flow starts at false while the key is unset, so nothing happens until true is
            // written under it.
            it.savedStateHandle.getStateFlow("onYesClick", false)
                .collect { data ->
                    if (data) {
                        navController.navigateUp()
                    }
                }
        }

        AddAllergies(sharedViewModel.allergiesItem, homeViewModel, args2.memberId)
    }
}
