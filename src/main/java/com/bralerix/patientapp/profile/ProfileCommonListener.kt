/*
 * Profile implementation of CommonListener used by the About, privacy and terms click actions: web
 * view requests hand the URL to openURL with the stored context, and About navigates to
 * WebViewForText.
 */
package com.bralerix.patientapp.profile

import android.content.Context
import androidx.navigation.NavHostController
import com.bralerix.patientapp.ui.components.CommonListener
import com.bralerix.patientapp.ui.navigation.WebViewForText
import com.bralerix.patientapp.utils.openURL

class ProfileCommonListener(
    private val context: Context,
    private val navController: NavHostController
) : CommonListener {

    // Opens the link externally; the title is not used here.
    override fun onNavigateToWebView(fAq: String, name: String) = openURL(context, fAq)

    override fun onNavigateForAbout() = navController.navigate(WebViewForText)
}
