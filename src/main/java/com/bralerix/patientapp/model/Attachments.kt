/*
 * Serializable attachment record; every property is nullable and defaults to null, so keys missing
 * from the input decode without failing.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class Attachments(
    val id: String? = null,
    val attachmentID: String? = null,
    val filename: String? = null,
    val ext: String? = null,
    val requestID: String? = null,
    val status: String? = null,
    val image: String? = null,
)
