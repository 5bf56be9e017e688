package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.Attachments
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.model.VitalsList
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import org.json.JSONObject

/**
 * Each call below checks the status the same way: 2xx parses the body, 401 throws
 * UnAuthorizedAccessException, 422/402 may throw ApiValidationErrorException, and other codes
 * throw HttpException.
 */
class HomeRepositoryImpl(
    private val networkHandler: NetworkHandler,
    private val homeService: HomeService
) : HomeRepository {


    override suspend fun cancelAttachments(requestID: String): Any? {
        // The request and all status handling run inside networkHandler.safeApiCall, so exceptions
        // thrown here reach it first.
        return networkHandler.safeApiCall {
            val response = homeService.cancelAttachments(requestID)

            // Success is judged by the numeric code, so any 2xx status parses the body.
            when (response.status.value) {
                in 200..299 -> response.call.body<Any?>()
                else -> {

                    // Only 401, 422 and 402 get specific handling; every other non-2xx status
                    // throws HttpException with a fixed message, and its body is never read.
                    when (response.status) {
                        // A 401 throws whatever the body holds.
                        HttpStatusCode.Unauthorized -> throw UnAuthorizedAccessException()
                        // 422 and 402 share one path that turns the server's "message" into
                        // ApiValidationErrorException.
                        HttpStatusCode.UnprocessableEntity,
                        HttpStatusCode.PaymentRequired -> {
                            val rawError = response.bodyAsText()
                            // An empty 422 or 402 body throws nothing here, so control falls
                            // through to the body parse below the status match.
                            if (rawError.isNotEmpty()) {
                                // A non-empty body that is not a JSON object makes this
                                // constructor throw JSONException, not
                                // ApiValidationErrorException.
                                val json = JSONObject(rawError)

                                // A body without a "message" key still throws, with the fixed
                                // fallback text.
                                val message = if (json.has("message")) {
                                    json.optString("message").also { println("Got this error :: $it") }
                                } else {
                                    "An unexpected error occurred!"
                                }

                                throw ApiValidationErrorException(message)
                            }
                        }
                        else -> throw HttpException("Network Error")
                    }

                    // An empty validation error body falls through to normal body parsing
                    response.call.body<Any?>()
                }
            }

        }
    }

    override suspend fun deleteAttachmentDetails(id: String): Any? {
        return networkHandler.safeApiCall {
            val response = homeService.deleteAttachmentDetails(id)

            when (response.status.value) {
                in 200..299 -> response.call.body<Any?>()
                else -> {

                    when (response.status) {
                        HttpStatusCode.Unauthorized -> throw UnAuthorizedAccessException()
                        HttpStatusCode.UnprocessableEntity,
                        HttpStatusCode.PaymentRequired -> {
                            val rawError = response.bodyAsText()
                            if (rawError.isNotEmpty()) {
                                val json = JSONObject(rawError)

                                val message = if (json.has("message")) {
                                    json.optString("message").also { println("Got this error :: $it") }
                                } else {
                                    "An unexpected error occurred!"
                                }

                                throw ApiValidationErrorException(message)
                            }
                        }
                        else -> throw HttpException("Network Error")
                    }

                    // An empty validation error body falls through to normal body parsing
                    response.call.body<Any?>()
                }
            }

        }
    }

    /**
     * The result is the data field of the BaseResponse wrapper and may be null.
     */
    override suspend fun getProfileAttachments(memberId: String, isMember: Boolean?): List<Attachments>? {
        return networkHandler.safeApiCall {
            // HomeService takes isMember first and memberId second, the reverse of this method's
            // parameters.
            val response = homeService.getProfileAttachments(isMember, memberId)

            when (response.status.value) {
                in 200..299 -> response.call.body<BaseResponse<List<Attachments>?>>().data
                else -> {

                    when (response.status) {
                        HttpStatusCode.Unauthorized -> throw UnAuthorizedAccessException()
                        HttpStatusCode.UnprocessableEntity,
                        HttpStatusCode.PaymentRequired -> {
                            val rawError = response.bodyAsText()
                            if (rawError.isNotEmpty()) {
                                val json = JSONObject(rawError)

                                val message = if (json.has("message")) {
                                    json.optString("message").also { println("Got this error :: $it") }
                                } else {
                                    "An unexpected error occurred!"
                                }

                                throw ApiValidationErrorException(message)
                            }
                        }
                        else -> throw HttpException("Network Error")
                    }

                    // An empty validation error body falls through to normal body parsing
                    response.call.body<BaseResponse<List<Attachments>?>>().data
                }
            }

        }
    }

    /**
     * The result is the data field of the BaseResponse wrapper and may be null.
     */
    override suspend fun getVital(patientID: String): List<VitalsList>? {
        return networkHandler.safeApiCall {
            val response = homeService.getVital(patientID)

            when (response.status.value) {
                in 200..299 -> response.call.body<BaseResponse<List<VitalsList>?>>().data
                else -> {

                    when (response.status) {
                        HttpStatusCode.Unauthorized -> throw UnAuthorizedAccessException()
                        HttpStatusCode.UnprocessableEntity,
                        HttpStatusCode.PaymentRequired -> {
                            val rawError = response.bodyAsText()
                            if (rawError.isNotEmpty()) {
                                val json = JSONObject(rawError)

                                val message = if (json.has("message")) {
                                    json.optString("message").also { println("Got this error :: $it") }
                                } else {
                                    "An unexpected error occurred!"
                                }

                                throw ApiValidationErrorException(message)
                            }
                        }
                        else -> throw HttpException("Network Error")
                    }

                    // An empty validation error body falls through to normal body parsing
                    response.call.body<BaseResponse<List<VitalsList>?>>().data
                }
            }

        }
    }


}
