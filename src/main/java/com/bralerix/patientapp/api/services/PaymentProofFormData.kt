/*
 * Fills a Ktor multipart form for a payment proof: six text fields from the request, then the
 * optional file as an uploadFile part, then its extension. An instance is passed as the form
 * builder block.
 */
package com.bralerix.patientapp.api.services

import android.webkit.MimeTypeMap

import com.bralerix.patientapp.model.SavePaymentProofRequest

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.escapeIfNeeded

import java.io.File

import kotlin.Unit

internal class PaymentProofFormData(
    private val request: SavePaymentProofRequest,
    private val file: File?
): (FormBuilder) -> Unit {

    override fun invoke(formData: FormBuilder) {
        formData.append("patientID", request.patientID)
        formData.append("appointmentRequestID", request.requestId)
        formData.append("appointmentBillingID", request.billingId)
        formData.append("appointmentDoctorID", request.doctorId)
        // Absent settlement or HMO IDs are sent as empty strings, so both fields are always
        // present.
        formData.append("paymentSettlement", request.paymentSettlementId ?: "")
        formData.append("paymentHmoID", request.paymentHMoId ?: "")

        val extension = file?.extension
        // Unknown extensions fall back to image/jpeg.
        val mimeType = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(extension) ?: "image/jpeg"

        formData.appendInput(
            key = "uploadFile",
            headers = Headers.build {
                // The length goes into the part headers
                file?.length()?.let {
                    // The length header is only set when a file exists.
                    append(HttpHeaders.ContentLength, it.toString())
                }
                append(HttpHeaders.ContentType, mimeType)
                append(HttpHeaders.ContentDisposition, "filename=${file?.name?.escapeIfNeeded()}")
            },
            size = file?.length(),
            block = PaymentProofInput(file)
        )

        // proof_ext is sent only when a file exists; for a file named receipt.png it is png.
        file?.extension?.let {
            formData.append("proof_ext", it)
        }
    }
}
