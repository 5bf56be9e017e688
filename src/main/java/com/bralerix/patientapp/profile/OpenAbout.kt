/*
 * Click action that hands About navigation to the profile listener.
 */
package com.bralerix.patientapp.profile

class OpenAbout(private val commonListener: ProfileCommonListener) : () -> Unit {
    override fun invoke() = commonListener.onNavigateForAbout()
}
