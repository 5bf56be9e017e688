/*
 * Declares the chat operations: sending text or file messages, listing conversations, loading
 * appointment or full message history, and saving messages. Every call suspends and returns a
 * nullable result.
 */
package com.bralerix.patientapp.chat.repository

import com.bralerix.patientapp.chat.model.request.MessageRequest
import com.bralerix.patientapp.chat.model.response.ChatPerson
import com.bralerix.patientapp.socket.ChatMessage
import java.io.File
import javax.inject.Singleton

@Singleton
interface ChatRepository {
    /**
     * The result is typed Any?, so a plain send gives callers no typed result.
     */
    suspend fun send(messageRequest: MessageRequest):Any?
    suspend fun sendFile(messageRequest: MessageRequest, file: File):ChatMessage?

    suspend fun getMessages(patientID:String): List<ChatPerson>?
    suspend fun getAppointmentMessages(patientID: String, doctorID: String, appointmentId:String): List<ChatMessage>?
    suspend fun getMessageHistory(patientID: String, doctorID: String): List<ChatMessage>?
    suspend fun saveMessage(messageRequest: MessageRequest):Any?
    suspend fun saveMessageFile(messageRequest: MessageRequest, file: File):ChatMessage?
}
