/*
 * Checks, as a signed-in patient, the links behind the help center and the profile's legal rows,
 * and the About page's text. Each tap's target is read through opened from Robolectric's record of
 * started activities, so no browser or chat app runs. The About page is found as a WebView in the
 * activity's view tree, and its loaded HTML is searched.
 */
package com.bralerix.patientapp.misc

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.bralerix.patientapp.testing.AppRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The help center, the legal pages and the About page. */
@RunWith(RobolectricTestRunner::class)
class HelpAndAboutTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    /**
     * Pops the next activity started from the app context, so each check pairs with the one tap
     * just before it.
     */
    private fun opened(): Intent = shadowOf(app.context).nextStartedActivity

    private fun openHelp() {
        app.openProfile()
        app.profileRow("Help")
        app.waitFor("Help Center")
    }

    @Test
    fun theHelpCenterOpensMessengerAndTheHelpPages() {
        openHelp()
        app.waitFor("Let's Chat in Messenger").performClick()
        assertEquals(Uri.parse("fb-messenger://user/000000000000000"), opened().data)
        app.waitFor("How It Works").performClick()
        assertEquals(Uri.parse("https://helpdesk.example/tutorial"), opened().data)
        app.waitFor("FAQs").performClick()
        assertEquals(Uri.parse("https://helpdesk.example/faq"), opened().data)
    }

    @Test
    fun withoutTheMessengerAppTheChatOpensOnTheWeb() {
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.messenger.com/t/000000000000000"))
        // Registers a resolver for the web chat address only and turns on activity checking, so a
        // started intent with no resolver is refused while the web one goes through.
        shadowOf(app.context.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "web"; name = "Browser" } })
        shadowOf(app.context).checkActivities(true)
        openHelp()
        app.waitFor("Let's Chat in Messenger").performClick()
        assertEquals(web.data, opened().data)
    }

    @Test
    fun theProfileOpensTheTermsAndPrivacyPagesAndTheAboutPage() {
        app.openProfile()
        app.profileRow("Terms & Conditions")
        assertEquals(Uri.parse("https://patient-portal.example/terms"), opened().data)
        app.profileRow("Privacy Policy")
        assertEquals(Uri.parse("https://patient-portal.example/privacy"), opened().data)

        app.lastNode("About").performScrollTo().performClick()
        // Waiting for the profile rows to go confirms that About replaced the profile before the
        // view tree is searched.
        app.gone("Privacy Policy")
        val page = findWebView(app.compose.activity.window.decorView)!!
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("CloudPX is a fully integrated personal medical management system"))
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null when there
     * is none.
     */
    private fun findWebView(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWebView(g.getChildAt(it)) } }
}
