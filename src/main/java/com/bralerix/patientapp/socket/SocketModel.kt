package com.bralerix.patientapp.socket

import kotlinx.serialization.Serializable

/**
 * The receivedEndCall payload: {"data": {"data": NotificationPayload}}.
 */
@Serializable
data class SocketModel(
    val data: Data? = null
)
