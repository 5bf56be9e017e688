/*
 * Holds two optional pending-request counts, each null when absent, for kotlinx serialization.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class UserRequestCount(
    val pendingReqCountEcounsult : Int? = null ,
    val pendingReqCountClinicVisit: Int? = null
)
