/*
 * Builds the multipart body for an image upload: patient and member fields, an optional module,
 * then up to three image parts, each followed by a text field naming its extension. Image parts
 * appear in pwd, citizen, profile order, and only for images that are set. Each image is read
 * fully into memory when its part's block runs. Its size goes both into a Content-Length part
 * header and the size argument.
 */
package com.bralerix.patientapp.api.services

import android.webkit.MimeTypeMap

import com.bralerix.patientapp.model.UploadImageRequest

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.escapeIfNeeded
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully

import kotlin.Unit

internal class UploadImageFormData(
    private val memberId: String?,
    private val isMember: String?,
    private val imageRequest: UploadImageRequest
): (FormBuilder) -> Unit {

    override fun invoke(formData: FormBuilder) {

        // Null IDs become empty strings, so both fields are always sent.
        formData.append("patientID", memberId ?: "")
        formData.append("isMember", isMember ?: "")
        // The module field is left out entirely when null.
        imageRequest.module?.let {
            formData.append("module", it)
        }


        imageRequest.pwdImage?.let { pwdImage ->
            val extension = pwdImage.extension.ifEmpty { "jpg" }
            val mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension) ?: "image/jpeg"

            formData.appendInput(
                key = "pwdImage",
                headers = Headers.build {
                    // The length goes into the part headers
                    append(HttpHeaders.ContentLength, pwdImage.length().toString())
                    append(HttpHeaders.ContentType, mimeType)
                    append(HttpHeaders.ContentDisposition, "filename=${pwdImage.name.escapeIfNeeded()}")
                },
                size = pwdImage.length()
            ) {
                buildPacket { writeFully(pwdImage.readBytes()) }
            }

            // Sends the defaulted extension, matching the MIME type chosen above.
            formData.append("pwdExt", extension)
        }

        imageRequest.citizenImage?.let { citizenImage ->
            val extension = citizenImage.extension
            val mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension) ?: "image/jpeg"

            formData.appendInput(
                key = "citizenImage",
                headers = Headers.build {
                    append(HttpHeaders.ContentLength, citizenImage.length().toString())
                    append(HttpHeaders.ContentType, mimeType)
                    append(HttpHeaders.ContentDisposition, "filename=${citizenImage.name.escapeIfNeeded()}")
                },
                size = citizenImage.length()
            ) {
                buildPacket { writeFully(citizenImage.readBytes()) }
            }

            // Sent as the raw extension, so it may be an empty string.
            formData.append("citizenExt", citizenImage.extension)
        }

        imageRequest.profileImage?.let { profileImage ->
            val extension = profileImage.extension
            val mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension) ?: "image/jpeg"

            formData.appendInput(
                key = "profileImage",
                headers = Headers.build {
                    append(HttpHeaders.ContentLength, profileImage.length().toString())
                    append(HttpHeaders.ContentType, mimeType)
                    append(HttpHeaders.ContentDisposition, "filename=${profileImage.name.escapeIfNeeded()}")
                },
                size = profileImage.length()
            ) {
                buildPacket { writeFully(profileImage.readBytes()) }
            }

            formData.append("profileExt", profileImage.extension)
        }
    }
}
