/*
 * Turns a BookPhysicianRequest into the multipart form body for booking an appointment, as a
 * lambda that Ktor's form builder calls with its FormBuilder. The scalar fields go first as text
 * parts. Indexed allergy, medication and medical-history parts follow, then share flags and the
 * payment HMO ID. Last come one file part per attachment and the fileLoa part. Each scalar key is
 * always sent, with null written as an empty string, so only the lists and files change which
 * parts appear.
 */
package com.bralerix.patientapp.api.services

import android.webkit.MimeTypeMap

import com.bralerix.patientapp.model.BookPhysicianRequest

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.escapeIfNeeded

internal class BookAppointmentFormDataBuilder(
    private val request: BookPhysicianRequest,
) : (FormBuilder) -> Unit {
    override fun invoke(formData: FormBuilder) {
        with(formData) {
            // The patientID key takes memberId, and clinicschedDate below takes bookingDate. The
            // wire names differ from the property names, so renaming either side changes what is
            // sent.
            append("appPhysicianID", request.appPhysicianID ?: "")
            append("appointmentType", request.appointmentType ?: "")
            append("isMember", request.isMember ?: "")
            append("patientID", request.memberId ?: "")
            append("visitClinicID", request.visitClinicID ?: "")
            append("started", request.started ?: "")
            append("weight", request.weight ?: "")
            append("height", request.height ?: "")
            append("temperature", request.temperature ?: "")
            append("message", request.message ?: "")
            append("isPregnant", request.isPregnant ?: "")
            append("payment-settlement-input", request.paymentSettlementInput ?: "")
            append("guardianName", request.guardianName ?: "")
            append("clinicschedDate", request.bookingDate ?: "")
            append("cc", request.cc ?: "")
            append("medication", request.medication ?: "")

            // Each list item becomes one part per sub-field, keyed by its position. For example,
            // two allergies give six parts, from allergies[0][agent] through
            // allergies[1][remarks]. A null or empty list adds no parts.
            request.allergies?.let { allergiesList ->
                if (allergiesList.isNotEmpty()) {
                    allergiesList.forEachIndexed { index, allergyRequest ->
                        append("allergies[$index][agent]", allergyRequest.agent ?: "")
                        append("allergies[$index][severity]", allergyRequest.severity ?: "")
                        append("allergies[$index][remarks]", allergyRequest.remarks ?: "")
                    }
                }
            }

            request.medications?.let { medicationList ->
                if (medicationList.isNotEmpty()) {
                    medicationList.forEachIndexed { index, medicationRequest ->
                        append("medications[$index][medication]", medicationRequest.medication ?: "")
                        append("medications[$index][started]", medicationRequest.started ?: "")
                        append("medications[$index][remarks]", medicationRequest.remarks ?: "")
                        append("medications[$index][status]", medicationRequest.status ?: "")
                    }
                }
            }

            request.medicalHxList?.let { medicalHxList ->
                if (medicalHxList.isNotEmpty()) {
                    medicalHxList.forEachIndexed { index, medicalHxRequest ->
                        append("medical_history[$index][medical]", medicalHxRequest.medical ?: "")
                        append("medical_history[$index][remarks]", medicalHxRequest.remarks ?: "")
                        append("medical_history[$index][date]", medicalHxRequest.date ?: "")
                    }
                }
            }

            append("shareAllergy", request.shareAllergy ?: "")
            append("shareMedicine", request.shareMedicine ?: "")
            append("shareMedicalHistory", request.shareMedicalHistory ?: "")
            append("paymentHmoID", request.paymentHmoID ?: "")

            // For each attachment, Android's MimeTypeMap supplies the MIME type from the file
            // extension. It falls back to image/jpeg when the map returns no type.
            request.attachments?.forEachIndexed { index, file ->
                val extension = file.extension
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "image/jpeg"

                val headers = HeadersBuilder().apply {
                    // Content-Length here and the size argument below both come from
                    // file.length(), so they agree unless the file changes between the two reads.
                    append(HttpHeaders.ContentLength, file.length().toString())
                    append(HttpHeaders.ContentType, mimeType)
                    // escapeIfNeeded quotes the file name when it holds characters that cannot
                    // appear bare in a header value.
                    append(HttpHeaders.ContentDisposition, "filename=${file.name.escapeIfNeeded()}")
                }.build()

                // No bytes are read at this point; BookFileInput(file) is passed as the block that
                // supplies this part's content.
                appendInput(
                    key = "fileToUpload[$index]",
                    headers = headers,
                    size = file.length(),
                    block = BookFileInput(file)
                )

                // file_ext is appended once per attachment under the same unindexed key. Three
                // attachments give three file_ext parts, in the same order as the files.
                append("file_ext", file.extension)
            }

            // The fileLoa part is built whether or not loas is set. When loas is null, no
            // Content-Length header is added and size is passed as null.
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(request.loas?.extension) ?: "image/jpeg"
            val headersBuilder = HeadersBuilder()
            request.loas?.let {
                headersBuilder.append(HttpHeaders.ContentLength, it.length().toString())
            }
            headersBuilder.append(HttpHeaders.ContentType, mimeType)
            headersBuilder.append(HttpHeaders.ContentDisposition, "filename=${request.loas?.name?.escapeIfNeeded()}")
            val headers = headersBuilder.build()

            // BookLoasInput is given the whole request rather than the file alone.
            appendInput(
                key = "fileLoa",
                headers = headers,
                size = request.loas?.length(),
                block = BookLoasInput(request)
            )

            // paymentHmoExt is sent only when a loas file exists, unlike the fileLoa part above.
            request.loas?.let {
                append("paymentHmoExt", it.extension)
            }
        }
    }
}
