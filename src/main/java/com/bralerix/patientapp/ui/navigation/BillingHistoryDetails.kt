/*
 * Serializable data object taking no arguments, so it carries no selected entry.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object BillingHistoryDetails
