/*
 * Wraps each chat endpoint of ChatService so that a raw HTTP response becomes either the decoded
 * payload or a thrown exception. Every method runs one block inside networkHandler.safeApiCall,
 * calls one service endpoint, branches on the numeric status code, and on success decodes the body
 * as a BaseResponse and returns its data field. Failure statuses become one of three exception
 * types, and those exceptions leave the block through safeApiCall, so NetworkHandler decides what
 * callers finally see. The class keeps no state beyond its two injected collaborators, so its
 * methods can be called in any order.
 */
package com.bralerix.patientapp.chat.repository

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.chat.model.request.MessageRequest
import com.bralerix.patientapp.chat.model.response.ChatPerson
import com.bralerix.patientapp.chat.service.ChatService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.socket.ChatMessage
import io.ktor.client.call.body
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import java.io.File
import javax.inject.Inject
import org.json.JSONObject

/**
 * Built by constructor injection. NetworkHandler supplies the shared call wrapper and ChatService
 * performs the requests; this class only interprets their responses for the ChatRepository
 * interface.
 */
class ChatRepositoryImpl @Inject constructor(
    private val networkHandler: NetworkHandler,
    private val chatService: ChatService
) : ChatRepository {


    /**
     * Sends a text message and returns the ChatMessage that the server places in data. The payload
     * type is nullable, so a 2xx response whose data is missing or null yields null rather than an
     * error.
     */
    override suspend fun send(messageRequest: MessageRequest): ChatMessage? {
        return networkHandler.safeApiCall {
            val response = chatService.send(messageRequest = messageRequest)
            // Checks run in source order: any status from 200 to 299 succeeds, 401 and then 402 or
            // 422 get their own branches, and everything else falls through. For example, 201
            // decodes the body, 403 reaches the else branch, and 422 reads the error text.
            when (response.status.value) {
                in 200..299 -> {
                    // The generic type argument tells Ktor's body() how to deserialize, so the
                    // envelope's data must match ChatMessage. Any other fields of BaseResponse are
                    // dropped here.
                    response.body<BaseResponse<ChatMessage?>>().data
                }
                HttpStatusCode.Unauthorized.value -> {
                    // 401 is turned into a dedicated exception type so that callers can tell an
                    // expired or missing session apart from other failures.
                    throw UnAuthorizedAccessException()
                }
                // 402 and 422 are treated as server-side validation failures whose body may carry
                // a human-readable reason.
                HttpStatusCode.PaymentRequired.value,
                HttpStatusCode.UnprocessableEntity.value -> {
                    // The body is read as plain text first. An empty body then gets the generic
                    // message, which avoids handing an empty string to JSONObject; JSONObject
                    // would reject it.
                    val responseString = response.bodyAsText()
                    if (responseString.isNotEmpty()) {
                        // JSONObject throws JSONException when the text is not a JSON object, for
                        // example a plain-text body. That exception is not caught here and leaves
                        // the block through safeApiCall instead of becoming an
                        // ApiValidationErrorException.
                        val jsonObject = JSONObject(responseString)
                        // For example, {"message":"Slot already taken"} throws
                        // ApiValidationErrorException("Slot already taken"), while {"error":"x"}
                        // has no message key and gets the generic text.
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message").also {
                                // The server's message is printed to standard output before it is
                                // thrown; this has no effect on the result.
                                println("Got this error :: $it")
                            }
                        } else {
                            "An unexpected error occurred!"
                        }
                        // Both the extracted and the fallback text end up in the same exception
                        // type, so callers only need to read its message.
                        throw ApiValidationErrorException(errorMessage)
                    } else {
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                }
                else -> {
                    // Every unlisted status, such as 404 or 500, gets this fixed text, and the
                    // response body is not read.
                    throw HttpException("Network Error")
                }
            }
        }
    }

    /**
     * Same status handling as send, but the File goes to chatService.sendFile together with the
     * request. Nothing here checks that the file exists or is readable before the call.
     */
    override suspend fun sendFile(messageRequest: MessageRequest, file: File): ChatMessage? {
        return networkHandler.safeApiCall {
            val response = chatService.sendFile(
                messageRequest = messageRequest, file = file
            )
            // Branching is identical to send, so a change to the error mapping has to be repeated
            // in every method of this class.
            when (response.status.value) {
                in 200..299 -> {
                    response.body<BaseResponse<ChatMessage?>>().data
                }
                HttpStatusCode.Unauthorized.value -> {
                    throw UnAuthorizedAccessException()
                }
                HttpStatusCode.PaymentRequired.value,
                HttpStatusCode.UnprocessableEntity.value -> {
                    val responseString = response.bodyAsText()
                    if (responseString.isNotEmpty()) {
                        val jsonObject = JSONObject(responseString)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message").also {
                                println("Got this error :: $it")
                            }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else {
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                }
                else -> {
                    throw HttpException("Network Error")
                }
            }
        }
    }

    /**
     * Stores a message through chatService.saveMessage and returns the stored ChatMessage from
     * data, or null when data is absent.
     */
    override suspend fun saveMessage(messageRequest: MessageRequest): ChatMessage? {
        return networkHandler.safeApiCall {
            val response = chatService.saveMessage(messageRequest = messageRequest)
            when (response.status.value) {
                in 200..299 -> {
                    response.body<BaseResponse<ChatMessage?>>().data
                }
                HttpStatusCode.Unauthorized.value -> {
                    throw UnAuthorizedAccessException()
                }
                HttpStatusCode.PaymentRequired.value,
                HttpStatusCode.UnprocessableEntity.value -> {
                    val responseString = response.bodyAsText()
                    if (responseString.isNotEmpty()) {
                        val jsonObject = JSONObject(responseString)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message").also {
                                println("Got this error :: $it")
                            }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else {
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                }
                else -> {
                    throw HttpException("Network Error")
                }
            }
        }
    }

    /**
     * File variant of saveMessage. The request and file reach chatService.saveMessageFile
     * unchanged, and the response is mapped exactly as in the other methods.
     */
    override suspend fun saveMessageFile(messageRequest: MessageRequest, file: File): ChatMessage? {
        return networkHandler.safeApiCall {
            val response = chatService.saveMessageFile(
                messageRequest = messageRequest, file = file
            )
            when (response.status.value) {
                in 200..299 -> {
                    response.body<BaseResponse<ChatMessage?>>().data
                }
                HttpStatusCode.Unauthorized.value -> {
                    throw UnAuthorizedAccessException()
                }
                HttpStatusCode.PaymentRequired.value,
                HttpStatusCode.UnprocessableEntity.value -> {
                    val responseString = response.bodyAsText()
                    if (responseString.isNotEmpty()) {
                        val jsonObject = JSONObject(responseString)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message").also {
                                println("Got this error :: $it")
                            }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else {
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                }
                else -> {
                    throw HttpException("Network Error")
                }
            }
        }
    }

    /**
     * Fetches the chat partners for one patient as ChatPerson entries. A null data field passes
     * through as null, and an empty list stays empty, so callers must handle both cases.
     */
    override suspend fun getMessages(patientID: String): List<ChatPerson>? {
        return networkHandler.safeApiCall {
            val response = chatService.getMessages(patientID = patientID)
            when (response.status.value) {
                in 200..299 -> {
                    // The list type is decoded inside the envelope, so each element of data must
                    // deserialize as ChatPerson or the decode step throws.
                    response.body<BaseResponse<List<ChatPerson>?>>().data
                }
                HttpStatusCode.Unauthorized.value -> {
                    throw UnAuthorizedAccessException()
                }
                HttpStatusCode.PaymentRequired.value,
                HttpStatusCode.UnprocessableEntity.value -> {
                    val responseString = response.bodyAsText()
                    if (responseString.isNotEmpty()) {
                        val jsonObject = JSONObject(responseString)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message").also {
                                println("Got this error :: $it")
                            }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else {
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                }
                else -> {
                    throw HttpException("Network Error")
                }
            }
        }
    }

    /**
     * Returns the messages between one patient and one doctor, as decoded from data in whatever
     * order the server sent them.
     */
    override suspend fun getMessageHistory(patientID: String, doctorID: String): List<ChatMessage>? {
        return networkHandler.safeApiCall {
            val response = chatService.getMessageHistory(
                patientID = patientID, doctorID = doctorID
            )
            when (response.status.value) {
                in 200..299 -> {
                    response.body<BaseResponse<List<ChatMessage>?>>().data
                }
                HttpStatusCode.Unauthorized.value -> {
                    throw UnAuthorizedAccessException()
                }
                HttpStatusCode.PaymentRequired.value,
                HttpStatusCode.UnprocessableEntity.value -> {
                    val responseString = response.bodyAsText()
                    if (responseString.isNotEmpty()) {
                        val jsonObject = JSONObject(responseString)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message").also {
                                println("Got this error :: $it")
                            }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else {
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                }
                else -> {
                    throw HttpException("Network Error")
                }
            }
        }
    }

    /**
     * The appointmentId parameter is passed as the service's appointmentID argument. The result is
     * the list of messages for that patient, doctor and appointment, or null when data is absent.
     */
    override suspend fun getAppointmentMessages(patientID: String, doctorID: String, appointmentId: String): List<ChatMessage>? {
        return networkHandler.safeApiCall {
            val response = chatService.getAppointmentMessages(
                patientID = patientID, doctorID = doctorID, appointmentID = appointmentId
            )
            when (response.status.value) {
                in 200..299 -> {
                    // Decoding, the 401 branch, the 402 and 422 message extraction, and the
                    // fallback below all behave as in the other methods.
                    response.body<BaseResponse<List<ChatMessage>?>>().data
                }
                HttpStatusCode.Unauthorized.value -> {
                    throw UnAuthorizedAccessException()
                }
                HttpStatusCode.PaymentRequired.value,
                HttpStatusCode.UnprocessableEntity.value -> {
                    val responseString = response.bodyAsText()
                    if (responseString.isNotEmpty()) {
                        val jsonObject = JSONObject(responseString)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message").also {
                                println("Got this error :: $it")
                            }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else {
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                }
                else -> {
                    throw HttpException("Network Error")
                }
            }
        }
    }

}
