/*
 * Two sex codes whose names are the strings SignupScreen stores in Patient.sex.
 */
package com.bralerix.patientapp.auth.createaccount

enum class Genders {
    M, F,
}
