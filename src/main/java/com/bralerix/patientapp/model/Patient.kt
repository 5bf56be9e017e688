package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * The sign-up form, filled over several screens, and the patient found by registration/searchpt.
 */
@Serializable
data class Patient(
    val fname: String? = null,
    val mname: String? = null,
    val lname: String? = null,
    val suffix: String? = null,
    val sex: String? = null,
    val birthDate: String? = null,
    val email: String? = null,
    val mobileNumber: String? = null,
    val username: String? = null,
    val password: String? = null,
    val confirm_password: String? = null,
    val checkBox: Boolean? = null,
    val checkBox2: Boolean? = null,
)
