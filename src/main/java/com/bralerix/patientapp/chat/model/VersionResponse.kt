/*
 * Maps the JSON keys force_update and android_version; either key, if missing, decodes as null.
 */
package com.bralerix.patientapp.chat.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VersionResponse(
    @SerialName("force_update") val forceUpdate: Boolean? = null,
    @SerialName("android_version") val androidVersion: String? = null,
)
