/*
 * An argument-free serializable singleton, so it can serve as a navigation route.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object SplashScreen
