/*
 * Holds a patient's required ID, email and name, serializable via java.io.Serializable.
 */
package com.bralerix.patientapp.chat.model.request

import java.io.Serializable

data class Patient(
    val patientID: String,
    val patientEmail: String,
    val patientName: String,
) : Serializable
