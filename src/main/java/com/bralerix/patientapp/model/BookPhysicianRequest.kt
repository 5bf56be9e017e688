/*
 * Carries the values of one physician booking as a data class whose fields all default to null, so
 * a caller can fill in any subset by name.
 */
package com.bralerix.patientapp.model

import com.bralerix.patientapp.payment.PaymentMethod
import java.io.File

/**
 * Only attachments, editableAttachments, loas and selectedPaymentMethod are var, so they can be
 * reassigned on an existing instance. The other fields can change only through copy(). Flags such
 * as isMember, isPregnant and the share fields are typed as strings, not booleans.
 */
data class BookPhysicianRequest(
	val appPhysicianID: String? = null,
	val requestId: String? = null,
	val isMember: String? = null,
	val memberId: String? = null,
	val appointmentType: String? = null,
	val bookingDate: String? = null,
	val visitClinicID: String? = null,
	val started: String? = null,
	val weight: String? = null,
	val height: String? = null,
	val temperature: String? = null,
	val message: String? = null,
	val isPregnant: String? = null,
	val paymentSettlementInput: String? = null,
	val guardianName: String? = null,
	val cc: String? = null,
	val medication: String? = null,
	val allergies:List<AllergyRequest>?=null,
	val medications:List<MedicationRequest>?=null,
	val medicalHxList:List<MedicalHistoryRequest>?=null,
	var attachments:List<File>?=null,
	var editableAttachments:List<Attachments>?=null,
	var loas: File?=null,
	val allergy: String? = null,
	val shareAllergy: String? = null,
	val shareMedicine: String? = null,
	val shareMedicalHistory: String? = null,
	val paymentHmoID:String? = null,
	val selectedDate:String? = null,
	val selectedTime:String? = null,
    var selectedPaymentMethod: PaymentMethod? = null,
)
