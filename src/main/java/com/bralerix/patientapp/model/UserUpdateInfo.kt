/*
 * Carries optional user profile fields, each defaulting to null, so a caller sets only the values
 * it has.
 */
package com.bralerix.patientapp.model

data class UserUpdateInfo(
    val fields: String? = null,
    val fname: String? = null,
    val mname: String? = null,
    val lname: String? = null,
    val suffix: String? = null,
    val birthDate: String? = null,
    val sex: String? = null,
    val civilStatus: String? = null,
    val occupation: String? = null,
    val bloodType: String? = null,
    val street: String? = null,
    val provinceID: String? = null,
    val cityID: String? = null,
    val barangayID: String? = null,
    val citizenImage: String? = null,
    val patientID: String? = null,
    val pwdImage: String? = null
)
