/*
 * Wraps the chat HTTP endpoints. Each method builds form parameters from its arguments and posts
 * them with submitForm to a relative path. It returns the raw HttpResponse without checking the
 * status or reading the body. Text and file messages each have two routes: send and sendFile use
 * the chat paths, while saveMessage and saveMessageFile use the cloudpxmessages paths. Only the
 * injected client is shared, and no method relies on another being called first.
 */
package com.bralerix.patientapp.chat.service

import com.bralerix.patientapp.chat.model.request.MessageRequest
import com.bralerix.patientapp.utils.getStringFile
import io.ktor.client.HttpClient
import io.ktor.client.request.forms.submitForm
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Parameters
import java.io.File
import javax.inject.Inject

class ChatService @Inject constructor(private val client: HttpClient) {

    suspend fun send(messageRequest: MessageRequest):HttpResponse{
        // encodeInQuery = false makes submitForm send the parameters as a url-encoded POST body
        // rather than as a GET query string.
        return client.submitForm(
            url = "chat/message",
            formParameters = Parameters.build {
                // apply makes the request the receiver, so patient, doctor, message and
                // appointmentID resolve on it while append still targets the parameters builder.
                messageRequest.apply {
                    // Without an appointment ID the form is sent empty
                    if (appointmentID != null) {
                        append("appointmentID", appointmentID)
                        append("patientID",patient.patientID)
                        append("doctorID",doctor.doctorID)
                        append("message",message)
                    }
                }

            },
            encodeInQuery = false
        )
    }

    /**
     * Unlike send, a missing appointment ID drops only that field; the doctor, patient and file
     * fields are still sent.
     */
    suspend fun sendFile(messageRequest: MessageRequest,file: File): HttpResponse {
        return client.submitForm(
            url = "chat/uploadImage2",
            formParameters = Parameters.build {
                messageRequest.apply {
                    if (appointmentID != null) {
                        append("appointmentID", appointmentID)
                    }
                    append("doctorID",doctor.doctorID)
                    append("patientID",patient.patientID)
                    // extension is the text after the last dot of the name, so "scan.pdf" gives
                    // "pdf" and a name without a dot gives an empty value.
                    append("extension",file.extension)
                    append("filename",file.name)
                    // The file contents travel inside the form body as a string field produced by
                    // getStringFile.
                    append("image",getStringFile(file))
                    append("module","patients")
                    append("status","status")
                }

            },
            encodeInQuery = false
        )
    }

    suspend fun getMessages(patientID:String): HttpResponse {
        return client.submitForm(
            url = "cloudpxmessages/view2",
            formParameters = Parameters.build {
                append("patientID",patientID)
            },
            encodeInQuery = false
        )
    }

    /**
     * All three IDs are always sent, unlike getMessageHistory, which takes only the patient and
     * doctor pair.
     */
    suspend fun getAppointmentMessages(patientID: String, doctorID: String, appointmentID: String):HttpResponse{
        return client.submitForm(
            url = "chat/messageAll",
            formParameters = Parameters.build{
                append("patientID",patientID)
                append("doctorID",doctorID)
                append("appointmentID",appointmentID)
            },
            encodeInQuery = false
        )
    }

    suspend fun getMessageHistory(patientID: String, doctorID: String):HttpResponse{
        return client.submitForm(
            url = "cloudpxmessages/get_messages",
            formParameters = Parameters.build{
                append("patientID",patientID)
                append("doctorID",doctorID)
            },
            encodeInQuery = false
        )
    }

    /**
     * This sends the same IDs and message text as send, plus names and contact details for both
     * sides, and never includes appointmentID.
     */
    suspend fun saveMessage(messageRequest: MessageRequest):HttpResponse{
        return client.submitForm(
            url="cloudpxmessages/saveMessage",
            formParameters = Parameters.build {
               messageRequest.apply {
                   append("patientID",patient.patientID)
                   append("doctorID",doctor.doctorID)
                   append("message",message)
                   append("doctorName",doctor.doctorName)
                   append("patientName",patient.patientName)
                   append("patientEmail",patient.patientEmail)
                   append("doctorSubDomain",doctor.doctorSubDomain)
                   append("doctorMobile",doctor.doctorMobile)
                   append("doctorEmail",doctor.doctorEmail)
               }
            },
            encodeInQuery = false
        )
    }

    suspend fun saveMessageFile(messageRequest: MessageRequest, file: File):HttpResponse{
        // For example, "notes.tar.gz" gives "gz".
        val extension = file.extension
        return client.submitForm(
            url="cloudpxmessages/saveMessageFile",
            formParameters = Parameters.build {
                messageRequest.apply {
                    append("patientID",patient.patientID)
                    append("doctorID",doctor.doctorID)
                    // The message field is fixed text here; messageRequest.message is not sent by
                    // this method.
                    append("message","I've sent a file")
                    // The field names differ from sendFile ("ext" and "fileName" rather than
                    // "extension" and "filename"), so the two upload routes cannot share one
                    // parameter set without renaming.
                    append("ext",extension)
                    append("image",getStringFile(file))
                    append("fileName",file.name)
                    append("doctorName",doctor.doctorName)
                    append("patientName",patient.patientName)
                    append("patientEmail",patient.patientEmail)
                    append("doctorSubDomain",doctor.doctorSubDomain)
                    append("doctorMobile",doctor.doctorMobile)
                    append("doctorEmail",doctor.doctorEmail)
                }
            },
            encodeInQuery = false
        )
    }

}
