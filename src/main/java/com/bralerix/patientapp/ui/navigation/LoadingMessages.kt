/*
 * Serializable class requiring both doctorId and patientId strings, neither nullable nor
 * defaulted.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class LoadingMessages(val doctorId : String, val patientId : String)
