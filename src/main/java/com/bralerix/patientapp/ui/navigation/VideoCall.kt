/*
 * Serializable singleton with no fields, so one shared instance is used wherever it is referenced.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object VideoCall
