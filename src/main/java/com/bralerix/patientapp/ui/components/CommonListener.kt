/*
 * Callbacks for moving to an about screen or to a named web view.
 */
package com.bralerix.patientapp.ui.components

interface CommonListener {
    fun onNavigateForAbout()

    fun onNavigateToWebView(fAq: String, name: String)
}
