/*
 * Decodable upload result; image stays null when the response omits it.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class UploadResponse(
    val image: String? = null
)
