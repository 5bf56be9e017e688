package com.bralerix.patientapp.auth.createaccount

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

fun NavOptionsBuilder.popUpToGraph(navController: NavHostController) {
    // Inclusive pop to the root graph clears the whole back stack, so Back cannot return.
    popUpTo(navController.graph.id) {
        inclusive = true
    }
}
