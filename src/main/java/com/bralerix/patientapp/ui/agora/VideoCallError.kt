/*
 * Enumerates video call states, with READY as the screen's starting value.
 */
package com.bralerix.patientapp.ui.agora

enum class VideoCallError {
    READY,
    USER_OFFLINE,
    NETWORK_ERROR
}
