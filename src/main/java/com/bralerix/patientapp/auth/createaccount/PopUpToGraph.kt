/*
 * Clears the back stack when navigating, either through an options-builder extension or through a
 * reusable function object passed where a builder lambda is expected.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

fun NavOptionsBuilder.popUpToGraph(navController: NavHostController) {
    popUpTo(navController.graph.id) {
        // Inclusive also pops the graph entry itself, leaving nothing beneath the new destination.
        inclusive = true
    }
}

class PopUpToGraph(
    private val navController: NavHostController
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(navController.graph.id, InclusivePopUpToGraph)
    }
}
