/*
 * Serializable singleton with no fields; being a data object gives it a readable toString.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object PaymentSuccessful
