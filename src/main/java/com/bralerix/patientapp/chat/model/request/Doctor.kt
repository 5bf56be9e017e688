/*
 * Groups seven required doctor strings, serializable through java.io.Serializable, and is carried
 * inside MessageRequest.
 */
package com.bralerix.patientapp.chat.model.request

import java.io.Serializable

data class Doctor(
    val doctorID: String,
    val doctorName: String,
    val doctorImage: String,
    val doctorPractice: String,
    val doctorEmail: String,
    val doctorMobile: String,
    val doctorSubDomain: String,
) : Serializable
