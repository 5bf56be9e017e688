/*
 * Holds a civil status as a non-null name paired with a key.
 */
package com.bralerix.patientapp.model

data class CivilStatus (
    val name : String,
    val key : String
)
