package com.bralerix.patientapp.socket

/**
 * Each string must equal the event name the socket sends, case included. Renaming a constant is
 * harmless, but editing its value stops the app from receiving that event.
 */
object SocketConstants {

    // === RECEIVE Events ===
    // Socket events the app listens for

    // Triggered when a new message is received in the e-consultation flow
    const val RECEIVE_MESSAGE_E_CONSULT = "recievedMessageEconsult"

    // Triggered when the other party is typing in the e-consultation flow
    const val RECEIVE_IS_TYPING_E_CONSULT = "isTypingEconsult"

    // Triggered when a file is received via e-consultation
    const val RECEIVE_FILE_E_CONSULT = "recievedFileEconsult"

    // Triggered when a new message is received in the general chat module
    const val RECEIVE_MESSAGE_CHAT_MODULE = "receivedMessageAPI"

    // Triggered when a file is received in the chat module
    const val RECEIVE_MESSAGE_FILE = "receivedMessageChatFile"

    // Triggered when the call ends
    const val RECEIVE_END_CALL = "receivedEndCall"

}
