/*
 * Serializable singleton with no fields; every reference is the same instance.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object NotificationPage
