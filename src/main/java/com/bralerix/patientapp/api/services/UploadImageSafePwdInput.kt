/*
 * Gives a multipart upload its file body as a Ktor Input, loading the entire file into a packet
 * per call.
 */
package com.bralerix.patientapp.api.services

import io.ktor.utils.io.core.Input
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully

import java.io.File

internal class UploadImageSafePwdInput(
    private val file: File
) : () -> Input {
    override fun invoke(): Input = buildPacket {
        val bytes = file.readBytes()
        writeFully(bytes)
    }
}
