package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Doctor(
    @SerialName("fname")
    val fName: String? = null,

    val image: String? = null,

    @SerialName("lname")
    val lName: String? = null,

    @SerialName("mname")
    val mName: String? = null,

    val specialization: String? = null
) {
    /**
     * A null or blank name part is skipped; the remaining parts are joined by
     * single spaces.
     */
    val fullDocName: String
        get() = "Dr. " + joinNameParts(fName, mName, lName)
}
