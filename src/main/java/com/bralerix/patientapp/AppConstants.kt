/*
 * Holds the fixed string codes, keys and messages the app compares against, grouped into nested
 * objects by topic, plus two Agora video encoder preset arrays with default positions into them.
 * Status and type codes are strings, so callers must compare them as text. The video defaults are
 * indexes rather than values, so they depend on the order of the arrays.
 */
package com.bralerix.patientapp

import io.agora.rtc.video.VideoEncoderConfiguration

object AppConstants {
    /**
     * Slash-separated values for the two proof kinds.
     */
    object Strings {
         val SENIOR_CITIZEN_PROOF = "patients/citizen"
         val PWD_PROOF = "patients/pwd"
    }
    /**
     * Codes are strings, so comparing against an Int such as 1 never matches; compare with "1".
     */
    object ConsultType {
        const val ONLINE_CONSULT = "1"
        const val CLINIC_VISIT = "2"
        const val SURGERY = "3"
    }

    /**
     * Statuses run "1" to "5", and DISAPPROVED sits outside that run as "0", so a check over
     * "1".."5" skips it.
     */
    object AppointmentStatus {
        const val PENDING = "1"
        const val APPROVED = "2"
        const val CANCELLED = "3"
        const val NO_SHOW = "4"
        const val FINISHED = "5"
        const val DISAPPROVED = "0"

    }
    /**
     * PaymentStatus reuses "0" to "3", the same text as other groups, so a value only means
     * something next to its field.
     */
    object PaymentStatus {
        const val  UNPAID = "0"
        const val  PAID = "1"
        const val  FREE = "2"
        const val  INSTALLMENT = "3"
    }
    /**
     * SENDER_TYPE_MINE is "0", separate from the patient, doctor and automated codes "1" to "3".
     */
    object MESSAGE_SENDER_TYPE {
        val SENDER_TYPE_MINE = "0"
        val SENDER_TYPE_PATIENT = "1"
        val SENDER_TYPE_DOCTOR = "2"
        val SENDER_TYPE_AUTOMATED = "3"
    }
    const val NOTIFICATION_PAYLOAD = "NotificationPayload"
    const val NOTIFICATION_TAG = "Notification Event"

    const val START_CALL_KEY = "start_econsult"

    const val DEMO_EMAIL_ID = "demo@demo.com"
    const val MSG_PATIENT_ENDED_CALL = "Patient ended the call"
    const val MSG_PATIENT_DID_NOT_ANSWER_CALL = "Patient did not answer the call"
    const val MSG_PATIENT_DECLINED_CALL = "Patient declined the call"

    /**
     * Hyphenated values must match the incoming type text exactly, character for character.
     */
    object AppointmentNotificationType {
        const val NEW_MESSAGE_RECEIVED = "cloudpx-message-received"
        const val START_CALL = "startcall"
        const val APPOINTMENT_APPROVED_PAYMENT_VERIFIED = "appointment-approved-payment-verified"
        const val APPOINTMENT_STATUS_CHANGED = "appointment-status-changed"
        const val APPOINTMENT_PENDING_WAITING_FOR_PAYMENT = "appointment-pending-waiting-for-payment"
        const val APPOINTMENT_APPROVED = "appointment-approved"
        const val APPOINTMENT_FINISHED_PAYMENT_VERIFIED = "appointment-finished-payment-verified"
        const val APPOINTMENT_FINISHED_WAITING_FOR_PAYMENT = "appointment-finished-waiting-for-payment"
        const val APPOINTMENT_FINISHED = "appointment-finished"
        const val APPOINTMENT_CANCELLED = "appointment-cancelled"
        const val APPOINTMENT_DECLINED = "appointment-declined"
    }
    /**
     * Items are read by position, so their order matters to DEFAULT_VIDEO_RESOLUTION_IDX.
     */
    var VIDEO_DIMENSIONS = arrayOf(
        VideoEncoderConfiguration.VD_160x120,
        VideoEncoderConfiguration.VD_320x180,
        VideoEncoderConfiguration.VD_320x240,
        VideoEncoderConfiguration.VD_640x360,
        VideoEncoderConfiguration.VD_640x480,
        VideoEncoderConfiguration.VD_1280x720
    )
    var VIDEO_FPS = arrayOf(
        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_1,
        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7,
        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10,
        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30
    )
    /**
     * Index 2 selects VD_320x240 and index 3 selects FRAME_RATE_FPS_15, so reordering either array
     * changes the default.
     */
    const val DEFAULT_VIDEO_RESOLUTION_IDX = 2
    const val DEFAULT_VIDEO_FPS_IDX = 3

    const val LOCAL_BROADCAST_HANG_UP = "HangUpCall"
    const val UPLOAD_ALL_HMO = "UPLOAD_ALL_HMO"
    const val UPLOAD_ALL_ATTACHMENTS  = "UPLOAD_ALL_ATTACHMENTS"

    const val ON_MSG_FILTER = "onMsgFilter"
    const val ON_YES_CLICK = "onYesClick"

}
