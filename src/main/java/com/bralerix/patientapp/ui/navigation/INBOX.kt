/*
 * Serializable singleton with no fields, so kotlinx.serialization encodes it without any data.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object INBOX
