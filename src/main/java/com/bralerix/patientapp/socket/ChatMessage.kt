package com.bralerix.patientapp.socket

import com.bralerix.patientapp.AppConstants
import kotlinx.serialization.Serializable

/**
 * One chat message, from the REST chat calls and the socket events. A file message carries the
 * file's URL in [path].
 */
@Serializable
data class ChatMessage(
    val doctorID: String? = null,
    val patientID: String? = null,
    val senderID: String? = null,
    val message: String? = null,
    val path: String? = null,
    val status: String? = null,
    val senderType: String? = null,
    val timestamp: Long? = null,
    val fileType: Int? = null,
) {
    /** 1 for a file message, 0 for text; without a fileType, a path makes it a file. */
    fun isFile(): Int = fileType ?: if (path.isNullOrBlank()) 0 else 1

    /** Sent by this app's user: tagged mine here, or sent by the patient side. */
    fun isFromMe(): Boolean = senderType == AppConstants.MESSAGE_SENDER_TYPE.SENDER_TYPE_MINE ||
        senderType == AppConstants.MESSAGE_SENDER_TYPE.SENDER_TYPE_PATIENT

    fun isFileAnImage(): Boolean = extension() in listOf("jpg", "jpeg", "png", "gif", "webp", "bmp")

    fun isFileAPDF(): Boolean = extension() == "pdf"

    private fun extension() = path.orEmpty().substringBefore('?').substringAfterLast('.', "").lowercase()
}
