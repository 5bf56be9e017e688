/*
 * A serializable value that bundles one doctor's identity and contact strings with a patient's ID
 * and name.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class SendMessage(
    val doctorId: String,
    val doctorName: String,
    val doctorEmail: String,
    val doctorSubDomain: String,
    val doctorMobile: String,
    val doctorSpecialisation: String,
    val doctorImage: String,
    val patientID: String,
    val patientName: String
)
