/*
 * Carries one new member's name parts, sex, suffix and birthdate as strings.
 */
package com.bralerix.patientapp.model

data class AddMemberRequest(
    val lname: String,
    val fname: String,
    val mname: String,
    val sex: String,
    val suffix: String,
    val birthdate: String
)
