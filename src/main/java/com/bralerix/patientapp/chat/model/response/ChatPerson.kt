package com.bralerix.patientapp.chat.model.response

import kotlinx.serialization.Serializable

/**
 * One conversation of the inbox (cloudpxmessages/view2): the doctor, the patient profile and the
 * read state.
 */
@Serializable
data class ChatPerson(
    val patientID: String? = null,
    val doctorID: String? = null,
    val fullName: String = "",
    val fullPatientName: String = "",
    val doctorAvatar: String? = null,
    val practices: String? = null,
    val email: String? = null,
    val mobileNo: String? = null,
    val subdomain: String? = null,
    val unreadStatus: UnreadStatus? = null,
)

/** [status] 0 means the conversation has unread messages. */
@Serializable
data class UnreadStatus(val status: Int? = null)
