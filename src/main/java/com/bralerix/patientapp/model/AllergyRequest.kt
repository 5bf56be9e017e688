/*
 * Carries an allergy's agent, severity and remarks, each null unless given.
 */
package com.bralerix.patientapp.model

data class AllergyRequest(
    val agent: String? = null,
    val severity: String? = null,
    val remarks: String? = null
)
