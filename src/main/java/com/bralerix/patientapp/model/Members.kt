/*
 * Holds one member's profile as decoded by kotlinx.serialization, mapping lowercase JSON keys to
 * the name fields.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so absent keys decode without error.
 */
@Serializable
data class Members(
    val patientID: String? = null,
    @SerialName("mname") val mName: String? = null,
    @SerialName("lname") val lName: String? = null,
    @SerialName("fname") val fName: String? = null,
    val avatarExt: String? = null,
    val sex: String? = null,
    val profileComplete: Int? = null,
    val birthDate: String? = null,
    val status: String? = null,
    @SerialName("image_profile") val imageProfile: String? = null
) {
    // Computed property for display name
    val fullName: String
        get() = joinNameParts(fName, mName, lName)

    /**
     * Only exactly 1 counts as complete; null or any other number gives false.
     */
    fun isProfileComplete(): Boolean {
        return profileComplete == 1
    }
}
