/*
 * Sets the deep-link URI pattern for appointment details. Its appointmentId and patientId
 * placeholders are filled from the matching path segments of an incoming link.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavDeepLinkDslBuilder

object AppointmentDetailsDeepLink {
    operator fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.uriPattern = "cloudmdapp://appointment_details/{appointmentId}/{patientId}"
    }
}
