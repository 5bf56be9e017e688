/*
 * Click action that asks the profile listener to open the terms link, with a title taken from a
 * localized string resource.
 */
package com.bralerix.patientapp.profile

import android.content.Context
import com.bralerix.patientapp.R

class OpenTermsConditions(private val commonListener: ProfileCommonListener,private val context: Context) :
    () -> Unit {
    override fun invoke() {
        commonListener.onNavigateToWebView(
            "https://patient-portal.example/terms",
            context.getString(R.string._terms_conditions)
        )
    }
}
