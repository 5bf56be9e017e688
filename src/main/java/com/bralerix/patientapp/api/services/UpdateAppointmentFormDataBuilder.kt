/*
 * Turns an UpdateBookingRequest into the multipart form body for editing a booking, as a lambda
 * that is handed a Ktor FormBuilder. It first appends text parts for the vitals, physician,
 * request ID and schedule. Indexed allergy, medication and medical-history parts follow, then one
 * file part and one extension part per attachment. Null scalars are sent as empty strings, so
 * those keys are always present. Unlike the booking builder, it sends no share flags, payment HMO
 * or LOA parts.
 */
package com.bralerix.patientapp.api.services

import android.webkit.MimeTypeMap

import com.bralerix.patientapp.model.UpdateBookingRequest

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.escapeIfNeeded

internal class UpdateAppointmentFormDataBuilder(
    private val request: UpdateBookingRequest,
) : (FormBuilder) -> Unit {
    override fun invoke(formData: FormBuilder) {
        with(formData) {
            // Most keys carry an "e-" prefix. eappPhysicianID and erequestID use a bare "e", while
            // payment-settlement-input, appointmentType, cc and medication have no prefix, so each
            // string must stay exactly as written.
            append("e-started", request.started ?: "")
            append("e-weight", request.weight ?: "")
            append("e-height", request.height ?: "")
            append("e-temperature", request.temperature ?: "")
            append("e-message", request.message ?: "")
            append("eappPhysicianID", request.appPhysicianID ?: "")
            append("erequestID", request.requestId ?: "")
            append("e-clinicschedDate", request.clinicScheduleDate ?: "")
            append("payment-settlement-input", request.paymentSettlementInput ?: "")
            append("appointmentType", request.appointmentType ?: "")
            append("cc", request.cc ?: "")
            append("medication", request.medication ?: "")
            request.allergies?.let { allergiesList ->
                if (allergiesList.isNotEmpty()) {
                    allergiesList.forEachIndexed { index, allergyRequest ->
                        append("e-allergies[$index][agent]", allergyRequest.agent ?: "")
                        append("e-allergies[$index][severity]", allergyRequest.severity ?: "")
                        append("e-allergies[$index][remarks]", allergyRequest.remarks ?: "")
                    }
                }
            }

            // The list key here is e-medication, singular and indexed, as in
            // e-medication[0][status]. An absent or empty list adds no parts.
            request.medications?.let { medicationList ->
                if (medicationList.isNotEmpty()) {
                    medicationList.forEachIndexed { index, medicationRequest ->
                        append("e-medication[$index][medication]", medicationRequest.medication ?: "")
                        append("e-medication[$index][started]", medicationRequest.started ?: "")
                        append("e-medication[$index][remarks]", medicationRequest.remarks ?: "")
                        append("e-medication[$index][status]", medicationRequest.status ?: "")
                    }
                }
            }
            // Medical history uses the unprefixed medical_history key, the same shape as in the
            // booking form.
            request.medicalHxList?.let { medicalHxList ->
                if (medicalHxList.isNotEmpty()) {
                    medicalHxList.forEachIndexed { index, medicalHxRequest ->
                        append("medical_history[$index][medical]", medicalHxRequest.medical ?: "")
                        append("medical_history[$index][remarks]", medicalHxRequest.remarks ?: "")
                        append("medical_history[$index][date]", medicalHxRequest.date ?: "")
                    }
                }
            }
            // The MIME type falls back to image/jpeg when MimeTypeMap has no mapping for the
            // extension. Content-Length and size both use file.length().
            request.attachments?.forEachIndexed { index, file ->
                val extension = file.extension
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "image/jpeg"

                val headers = HeadersBuilder().apply {
                    append(HttpHeaders.ContentLength, file.length().toString())
                    append(HttpHeaders.ContentType, mimeType)
                    append(HttpHeaders.ContentDisposition, "filename=${file.name.escapeIfNeeded()}")
                }.build()

                // UpdateAppointmentAttachmentInput supplies the bytes when the form is written,
                // reading the whole file at that point.
                appendInput(
                    key = "e-fileToUpload[$index]",
                    headers = headers,
                    size = file.length(),
                    block = UpdateAppointmentAttachmentInput(file)
                )
                // e-file_ext repeats once per attachment without an index, so these parts follow
                // the same order as the files.
                append("e-file_ext", file.extension)
            }
        }
    }
}
