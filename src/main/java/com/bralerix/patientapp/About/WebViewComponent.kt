/*
 * Builds the About screen as a full-size, white, padded column. A back toolbar sits on top, and
 * below it a WebView fills the remaining space and renders a fixed inline HTML page. The
 * navigation controller and haptic handle come from composition locals and are used only by the
 * toolbar's back action, which vibrates before popping one destination.
 */
package com.bralerix.patientapp.About

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.viewinterop.AndroidView
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

@Composable
fun WebViewComponent() {
    val navController = LocalNavController.current
    val localView = LocalHapticFeedback.current

    Column (
        modifier = Modifier
            .fillMaxSize()
            .background(white)
            .padding(commonPadding()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BackButtonToolbar(
            titleId = R.string.about,
            onBack = {
                localView.performHapticFeedback(HapticFeedbackType.LongPress)
                navController.navigateUp()
            }
        )

        // The style block only sets the body font and colors h2 and p, so any other tags added
        // here take the body font and WebView default colors.
        val aboutHtml = """
        <html>
        <head>
            <style>
                body {
                    font-family: Arial, sans-serif;
                    padding: 16px;
                    font-size: 18px;
                    line-height: 1.6;
                }
                h2 {
                    color: #6D63DE;
                    font-size: 24px;
                }
                p {
                    color: #333;
                    font-size: 18px;
                }
            </style>
        </head>
        <body>
        <h2>CloudPX</h2>
        <p>CloudPX is a fully integrated personal medical management system that works in conjunction with BraleRix,
        a practice management system used by doctors. CloudPX allows users to schedule online consultations with doctors
        and to receive doctor's orders (prescription, medical certificates etc.) directly into their CloudPX account.</p>
        </body>
        </html>
    """

        // The factory runs only when the view is first created and there is no update block, so
        // the page is loaded once and recompositions do not reload it.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    webViewClient = WebViewClient()
                    // A null base URL makes the page resolve against about:blank, so the HTML must
                    // stay self-contained, with inline styles and no relative resource paths.
                    loadDataWithBaseURL(null, aboutHtml, "text/html", "UTF-8", null)
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .padding(top = minorPadding())
        )
    }
}
