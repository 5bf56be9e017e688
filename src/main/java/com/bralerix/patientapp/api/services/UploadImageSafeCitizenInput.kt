/*
 * Supplies a file's full contents as a Ktor Input for a multipart upload, reading every byte into
 * memory on each call.
 */
package com.bralerix.patientapp.api.services

import io.ktor.utils.io.core.Input
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully

import java.io.File

internal class UploadImageSafeCitizenInput(
    private val file: File
) : () -> Input {
    override fun invoke(): Input = buildPacket {
        val bytes = file.readBytes()
        writeFully(bytes)
    }
}
