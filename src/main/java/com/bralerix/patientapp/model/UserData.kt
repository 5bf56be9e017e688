package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * The signed-in account holder or a member profile (login `user_data`, profile/view, profile/update).
 * Every field defaults to null, so a response that omits any key still decodes.
 */
@Serializable
data class UserData(
    val id: String? = null,
    val patientID: String? = null,
    val username: String? = null,
    val email: String? = null,
    val mobileNumber: String? = null,
    val emailValidated: String? = null,
    val avatar: String? = null,
    val profileImage: String? = null,
    val firstName: String? = null,
    val middleName: String? = null,
    val lastName: String? = null,
    val suffix: String? = null,
    val sex: String? = null,
    val birthDate: String? = null,
    val civilStatus: String? = null,
    val occupation: String? = null,
    val company: String? = null,
    val bloodType: String? = null,
    val street: String? = null,
    val provinceID: String? = null,
    val province: String? = null,
    val cityID: String? = null,
    val city: String? = null,
    val barangayID: String? = null,
    val barangay: String? = null,
    val zipcode: String? = null,
    val citizenImage: String? = null,
    val pwdImage: String? = null,
    val profileComplete: Int? = null,
    val SessionID: String? = null,
) {
    val fullDocName: String
        get() = joinNameParts(firstName, middleName, lastName, suffix)

    /** Only "1" counts as a validated e-mail address. */
    fun isNotValidated(): Boolean = emailValidated != "1"

    /** Only the value 1 means complete, as for [Members]. */
    fun isProfileComplete(): Boolean = profileComplete == 1
}
