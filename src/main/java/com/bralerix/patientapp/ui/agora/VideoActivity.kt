/*
 * Declares file-private permission constants: a request code and two audio-and-camera lists, one
 * of which also includes external storage writing.
 */
package com.bralerix.patientapp.ui.agora

import android.Manifest

private const val PERMISSION_REQ_ID = 22

private val REQUESTED_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

private val permissions = arrayOf(
    Manifest.permission.RECORD_AUDIO,
    Manifest.permission.CAMERA
)
