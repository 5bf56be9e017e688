package com.bralerix.patientapp.auth.createaccount

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

class PopUpToGraph(
    private val navController: NavHostController
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        // Popping to the root graph inclusively clears the whole back stack, so Back cannot return
        // here.
        navigate.popUpTo(navController.graph.id, InclusivePopUpToGraph)
    }
}
