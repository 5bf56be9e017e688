/*
 * Bundles nullable allergy, medication and medical-history lists, each defaulting to null.
 */
package com.bralerix.patientapp.model

data class ConsultationData(
    val allergy: List<Allergy>? = null,
    val medication: List<MedicationRecord>? = null,
    val medicalHistory: List<MedicalHistory>? = null
)
