/*
 * Writes an insurance response's HMO fields into a multipart form. All eight text fields are
 * always appended in a fixed order. When hmoImageRequest holds a file, that file is then attached
 * as hmoImage, with its size, MIME type and escaped name in the part headers, followed by an
 * hmoImageExt text field. HmoImageInput supplies the bytes.
 */
package com.bralerix.patientapp.api.services

import android.webkit.MimeTypeMap
import com.bralerix.patientapp.model.GetInsuranceResponse
import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.escapeIfNeeded

internal class HmoFormDataBuilder(
    private val response: GetInsuranceResponse
) : (FormBuilder) -> Unit {

    override fun invoke(formData: FormBuilder) {
        // A null value is sent as an empty string, so each of these keys still appears in the
        // form.
        formData.append("hmoID", response.hmoID ?: "")
        formData.append("hmoAccountNo", response.hmoAccountNo ?: "")
        formData.append("hmoClass", response.hmoClass ?: "")
        formData.append("hmofname", response.hmofname ?: "")
        formData.append("hmomname", response.hmomname ?: "")
        formData.append("hmosuffix", response.hmosuffix ?: "")
        formData.append("hmolname", response.hmolname ?: "")
        formData.append("patientID", response.patientID ?: "")

        // Extensions that MimeTypeMap cannot map fall back to image/jpeg.
        response.hmoImageRequest?.let { hmo ->
            val mime = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(hmo.extension) ?: "image/jpeg"

            formData.appendInput(
                key = "hmoImage",
                headers = Headers.build {
                    // The length goes into the part headers
                    append(HttpHeaders.ContentLength, hmo.length().toString())
                    append(HttpHeaders.ContentType, mime)
                    append(HttpHeaders.ContentDisposition, "filename=${hmo.name.escapeIfNeeded()}")
                },
                size = hmo.length(),
                block = HmoImageInput(hmo)
            )

            formData.append("hmoImageExt", hmo.extension)
        }
    }
}
