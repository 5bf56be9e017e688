/*
 * Shows a checkout page in an embedded WebView and turns the page's URL navigations into payment
 * state and app navigation. Two Compose state values are involved: the last payment status read
 * from a URL, and a completion flag that only ever goes from false to true. The WebView client
 * writes both values, and the back handling reads the status. Every navigation the page attempts
 * passes through shouldOverrideUrlLoading. It classifies the URL by substring, then opens a
 * success popup, clears the stack to home on failure, or lets the WebView load the page.
 */
package com.bralerix.patientapp.bookConsultation

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.MsgBottomSheet
import com.bralerix.patientapp.ui.navigation.PaymentSuccessPopup
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.navigateToHomeAndClearStack
import kotlinx.coroutines.launch

/**
 * requestID and checkoutID are inserted as they are into the query string of the checkout URL that
 * the update block loads.
 */
@Composable
fun PaymentSdkView(requestID: String, checkoutID: String) {
    val haptic = LocalHapticFeedback.current
    val context = LocalContext.current
    val navController = LocalNavController.current
    // null means the latest intercepted URL matched none of the keywords. The value is overwritten
    // on every intercepted navigation, so it reflects only the most recent one.
    var paymentEvent by remember { // Need to set payment events.
        mutableStateOf<PaymentStatus?>(
            null
        )
    }
    // Set true the first time a URL contains "processing" and never reset here. After that, every
    // intercepted URL takes the completion branch and is kept from loading in the WebView.
    var isPaymentCompleted by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = LocalSnackBarHostState.current

    // paymentEvent is Compose state, so changing it recomposes and swaps which BackHandler is
    // registered. Both handlers are enabled, so system back never falls through to the default pop
    // while this screen is shown.
    if (paymentEvent != PaymentStatus.PROCESSING) {
        BackHandler(true) {
            // Outside processing, back asks for confirmation through a bottom sheet route. What
            // its buttons do is decided by that destination.
            navController.navigate(
                MsgBottomSheet(
                    title = context.getString(R.string.abort_payment),
                    description = context.getString(R.string.any_unsaved_changes_will_be_lost),
                    image = R.drawable.ic_are_u_sure,
                    buttonText = context.getString(R.string.yes_abort),
                    showSecondButton = true
                )
            )
        }
    } else {
        BackHandler(true) {
            // showSnackbar suspends until the snackbar is dismissed, so it runs in a coroutine.
            // Dismissing the current snackbar first keeps repeated back presses from queuing up
            // messages.
            coroutineScope.launch {
                snackbarHostState.currentSnackbarData?.dismiss()
                snackbarHostState.showSnackbar(context.getString(R.string.please_set_new_password))
            }
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
            .padding(
                top = commonPadding()
            )
            .background(white),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Complete Payment",
            style = MaterialTheme.typography.h1.copy(
                color = darkPurple,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            ),
            modifier = Modifier.fillMaxWidth()
        )

        // factory builds and configures the WebView once. The checkout page itself is loaded from
        // the update block.
        AndroidView(
            factory = {
                WebView(it).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    webViewClient = object : WebViewClient() {
                        @Deprecated("Deprecated in Java")
                        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                            println("<top>.shouldOverrideUrlLoading.11111::: $url")
                            // Checks run in the order success, processing, failed over the whole
                            // URL. For example, ".../processing?x=1" sets PROCESSING and latches
                            // the completion flag. A URL containing both "success" and "failed" is
                            // marked SUCCESS but still matches the failed branch below.
                            val eventQueryParameter = Uri.parse(url)
                            if (url.contains("success")) {
                                paymentEvent = PaymentStatus.SUCCESS
                            } else if (url.contains("processing")) {
                                paymentEvent = PaymentStatus.PROCESSING
                                isPaymentCompleted = true
                            } else if (url.contains("failed")) {
                                paymentEvent = PaymentStatus.FAILED
                            } else {
                                paymentEvent = null
                            }

                            when {
                                // Returning true cancels the WebView's own load. Once completion
                                // is latched, a URL carrying a "checkout?id" query parameter opens
                                // the success popup with that value. Without that parameter
                                // nothing navigates, but the load is still cancelled.
                                isPaymentCompleted -> {
                                    val paymentId =
                                        eventQueryParameter.getQueryParameter("checkout?id")

                                    if (paymentId != null) {
                                        navController.navigate(PaymentSuccessPopup(paymentId))
                                    }
                                    return true
                                }

                                // This is reached only while completion is not latched, so a
                                // failure URL seen after "processing" goes through the branch
                                // above instead.
                                url.contains("failed") -> {
                                    // Leaving for home with a cleared stack means the user cannot
                                    // navigate back into this checkout.
                                    navController.navigateToHomeAndClearStack()
                                    return true
                                }

                                else -> return false
                            }
                        }

                        override fun onPageFinished(
                            view: WebView?,
                            url: String?
                        ) {
                            super.onPageFinished(view, url)
                            println("<top>.shouldOverrideUrlLoading.333333::: $url")

                        }

                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            super.onPageStarted(view, url, favicon)
                        }

                        override fun onReceivedError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            error: WebResourceError?
                        ) {
                            super.onReceivedError(view, request, error)
                        }
                    }
                    // Passing true also removes disk-cached files, so each newly created WebView
                    // fetches the checkout page fresh instead of reusing stored resources.
                    clearCache(true)
                    scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                    // JavaScript and DOM storage let the checkout page run its scripts and keep
                    // client-side data. Wide viewport with overview mode fits wide pages to the
                    // screen width, and pinch zoom stays available without on-screen zoom buttons.
                    settings.apply {
                        loadWithOverviewMode = true
                        javaScriptEnabled = true
                        useWideViewPort = true
                        builtInZoomControls = true
                        displayZoomControls = false
                        mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                        domStorageEnabled = true
                    }
                }
            },
            update = { webView ->
                // The checkout page's base URL is the patientapp.payments setting when it is set.
                val base = System.getProperty("patientapp.payments") ?: "https://payments.example"
                webView.loadUrl("$base/payment/checkout.html?requestID=$requestID&checkoutID=$checkoutID")
            }
        )
    }
}
