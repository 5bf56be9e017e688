/*
 * Supplies the upload part's bytes: each call reads the whole file into a new packet, or gives an
 * empty packet when the file is null.
 */
package com.bralerix.patientapp.api.services

import io.ktor.utils.io.core.Input
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully

import java.io.File

internal class PaymentProofInput(
    private val file: File?
): () -> Input {

    override fun invoke(): Input =
        buildPacket {
            file?.let { f ->
                writeFully(f.readBytes())
            }
        }
}
