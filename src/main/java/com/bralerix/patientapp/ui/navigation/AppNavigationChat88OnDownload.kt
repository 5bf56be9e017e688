/*
 * Chat's download callback: navigates to the Download route carrying the URL the screen supplies.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavHostController

internal class AppNavigationChat88OnDownload(
    private val navController: NavHostController,
) : Function1<String, Unit> {
    override fun invoke(url: String) {
        navController.navigate(Download(url))
    }
}
