/*
 * Builds a packet from the request's loas file bytes on each call, or an empty packet when loas is
 * null.
 */
package com.bralerix.patientapp.api.services

import com.bralerix.patientapp.model.BookPhysicianRequest
import io.ktor.utils.io.core.Input
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully

internal class BookLoasInput(private val request: BookPhysicianRequest) : () -> Input { override fun invoke(): Input = buildPacket { request.loas?.let { writeFully(it.readBytes()) } } }
