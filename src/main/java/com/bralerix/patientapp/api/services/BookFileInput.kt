/*
 * Supplies a fresh packet holding all of the uploaded file's bytes, read into memory, each time it
 * is invoked.
 */
package com.bralerix.patientapp.api.services

import io.ktor.utils.io.core.Input
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully
import java.io.File

internal class BookFileInput(private val uploadedFile: File) : () -> Input { override fun invoke(): Input = buildPacket { writeFully(uploadedFile.readBytes()) } }
