/*
 * Bundles message text, doctor and patient; appointmentID and file default to null.
 */
package com.bralerix.patientapp.chat.model.request

import java.io.File

data class MessageRequest(
    val message: String,
    val appointmentID: String? = null,
    val file: File? = null,
    val doctor: Doctor,
    val patient: Patient,
)
