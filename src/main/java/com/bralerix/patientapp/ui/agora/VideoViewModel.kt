/*
 * Keeps the latest microphone and camera permission results as Compose-observable state. Only
 * onPermissionsResult can change them, and it overwrites both flags on every call. Both flags stay
 * false until a result arrives.
 */
package com.bralerix.patientapp.ui.agora

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

class VideoViewModel : ViewModel() {
    var hasAudioPermission by mutableStateOf(false)
        private set
    var hasCameraPermission by mutableStateOf(false)
        private set

    fun onPermissionsResult(
        acceptedAudioPermission: Boolean,
        acceptedCameraPermission: Boolean
    ) {
        hasCameraPermission = acceptedCameraPermission
        hasAudioPermission = acceptedAudioPermission
    }

}
