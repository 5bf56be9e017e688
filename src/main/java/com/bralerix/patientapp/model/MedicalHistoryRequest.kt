/*
 * Holds medical, date and remarks, each a nullable string defaulting to null.
 */
package com.bralerix.patientapp.model

data class MedicalHistoryRequest(
        val medical: String? = null,
        val date: String? = null,
        val remarks: String? = null
)
