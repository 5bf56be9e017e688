/*
 * Carries the values for updating a booking: vitals and text as plain strings, lists of allergy,
 * medication and history entries, scheduling and payment fields, and local files to attach.
 */
package com.bralerix.patientapp.model

import java.io.File

/**
 * Every property is nullable and defaults to null, so callers can pass only the fields they set by
 * name. Only attachments is a var, so the file list can be swapped after the object is built.
 */
data class UpdateBookingRequest(
    val cc:                   String?                 = null,
    val medication:           String?                 = null,
    val started:              String?                 = null,
    val weight:               String?                 = null,
    val height:               String?                 = null,
    val temperature:          String?                 = null,
    val message:              String?                 = null,
    val allergies:            List<AllergyRequest>?            = null,
    val medications:          List<MedicationRequest>?         = null,
    val medicalHxList:        List<MedicalHistoryRequest>?     = null,
    val appPhysicianID:       String?                 = null,
    val requestId:            String?                 = null,
    val clinicScheduleDate:   String?                 = null,
    val paymentSettlementInput: String?               = null,
    val appointmentType:      String?                 = null,
    var attachments:          List<File>?             = null
)
