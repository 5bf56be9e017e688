/*
 * Navigates to the Download route with the given string, passing false as the second argument.
 */
package com.bralerix.patientapp.order

import androidx.navigation.NavHostController

import com.bralerix.patientapp.ui.navigation.Download

internal class OpenDownload(private val navController: NavHostController) :
    (String) -> Unit {
    override fun invoke(it: String) {
        navController.navigate(Download(it, false))
    }
}
