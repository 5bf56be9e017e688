package com.bralerix.patientapp.model

import java.io.File

// ─── Upload Image ─────────────────────────────────────────────

data class UploadImageRequest(
    val profileImage: File?      = null,
    val profileExt:   String?    = null,
    val pwdImage:     File?      = null,
    val pwdExt:       String?    = null,
    val citizenImage: File?      = null,
    val citizenExt:   String?    = null,
    val module:       String?    = null
)
