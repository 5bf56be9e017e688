/*
 * Image dialog's download callback: navigates to the Download route with the given URL.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavHostController

internal class AppNavigationZoomable89OnDownload(
    private val navController: NavHostController,
) : Function1<String, Unit> {
    override fun invoke(url: String) {
        navController.navigate(Download(url))
    }
}
