/*
 * Generic serializable envelope whose data field defaults to null when it is missing from the
 * input.
 */
package com.bralerix.patientapp.socket

import kotlinx.serialization.Serializable

@Serializable
data class SocketBaseResponse <T> (
    val data: T? = null,
)
