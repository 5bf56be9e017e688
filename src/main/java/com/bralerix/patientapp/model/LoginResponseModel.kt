/*
 * Holds a login reply decoded with kotlinx.serialization; properties without SerialName use their
 * Kotlin names as JSON keys.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys take the declared defaults, so replies that omit fields still decode.
 */
@Serializable
data class LoginResponseModel(
    @SerialName("token")
    val token: String = "",
    @SerialName("user_data")
    val userData: UserData? = null,
    val hasAvatar: String? = null,
    val showTutorial: String? = null,
    val braleRixReg: String? = null,
    val firstLogin: String? = null,
    val googleID: String? = null,
    val facebookID: String? = null,
    val passwordChanged: String? = null
)
