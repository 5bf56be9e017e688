/*
 * Wraps a file as a Ktor Input for upload; each invocation reads all of its bytes into an
 * in-memory packet.
 */
package com.bralerix.patientapp.api.services

import io.ktor.utils.io.core.Input
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully

import java.io.File

internal class UploadImageSafePfpInput(
    private val file: File
) : () -> Input {
    override fun invoke(): Input = buildPacket {
        val bytes = file.readBytes()
        writeFully(bytes)
    }
}
