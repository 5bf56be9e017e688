/*
 * Supplies one update-appointment attachment as a Ktor Input; each call reads the whole file into
 * memory and wraps those bytes in a packet.
 */
package com.bralerix.patientapp.api.services

import io.ktor.utils.io.core.Input
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully

import java.io.File

internal class UpdateAppointmentAttachmentInput(
    private val uploadedFile: File,
) : () -> Input {
    override fun invoke(): Input = buildPacket {
        val bytes = uploadedFile.readBytes()
        writeFully(bytes)
    }
}
