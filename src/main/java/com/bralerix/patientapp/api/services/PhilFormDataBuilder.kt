/*
 * Adds the response's phic text fields and patient ID to a multipart form, skipping any field
 * whose value is null rather than sending it empty. When philImageRequest is set, the file is
 * attached as phicImage with its byte length, a MIME type looked up from its extension (image/jpeg
 * when unknown) and its escaped name. A phicImageExt text field follows it, and PhicImageInput
 * supplies the bytes.
 */
package com.bralerix.patientapp.api.services

import android.webkit.MimeTypeMap
import com.bralerix.patientapp.model.GetInsuranceResponse
import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.escapeIfNeeded

internal class PhilFormDataBuilder(
    private val response: GetInsuranceResponse
) : (FormBuilder) -> Unit {

    override fun invoke(formData: FormBuilder) {
        // Unlike the HMO builder, null values are left out here, so the form may carry fewer than
        // seven text fields.
        response.phicAccountNo?.let { formData.append("phicAccountNo", it) }
        response.phicClass?.let { formData.append("phicClass", it) }
        response.phicfname?.let { formData.append("phicfname", it) }
        response.phicmname?.let { formData.append("phicmname", it) }
        response.phicsuffix?.let { formData.append("phicsuffix", it) }
        response.phiclname?.let { formData.append("phiclname", it) }
        response.patientID?.let { formData.append("patientID", it) }

        response.philImageRequest?.let { phic ->
            val mime = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(phic.extension) ?: "image/jpeg"

            formData.appendInput(
                key = "phicImage",
                headers = Headers.build {
                    // The length goes into the part headers, not into the form itself
                    append(HttpHeaders.ContentLength, phic.length().toString())
                    append(HttpHeaders.ContentType, mime)
                    append(HttpHeaders.ContentDisposition, "filename=${phic.name.escapeIfNeeded()}")
                },
                size = phic.length(),
                block = PhicImageInput(phic)
            )

            formData.append("phicImageExt", phic.extension)
        }
    }
}
