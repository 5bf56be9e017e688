package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.model.BookAppointmentResponse
import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.model.UpdateBookingRequest

import io.ktor.client.call.body
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

import org.json.JSONObject

// Runs each home service call through the network handler; non-2xx statuses are mapped to exceptions.
class HomeRepositoryImpl(
    private val networkHandler: NetworkHandler,
    private val homeService: HomeService,
) : HomeRepository {

    /**
     * Any status outside 200..299, 3xx included, counts as a failure. Only 401, 422 and 402 get
     * their own exceptions.
     */
    override suspend fun deleteAllergies(allergyId: String): Any =
        networkHandler.safeApiCall(
            apiCall = {
                val res = homeService.deleteAllergies(
                    allergyId
                )
                if (res.status.value !in (200..299)) {
                    when (res.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        // 402 shares the validation path with 422, so the server's own message
                        // reaches the caller instead of the generic network error.
                        HttpStatusCode.UnprocessableEntity, HttpStatusCode.PaymentRequired -> {
                            val result: String = res.bodyAsText()
                            if (result.isNotEmpty()) {
                                // JSONObject throws JSONException when the body is not a JSON
                                // object. That escapes apiCall to safeApiCall as is, not as an
                                // ApiValidationErrorException.
                                val json = JSONObject(result)

                                // apply hands back the message string itself, so the log line
                                // leaves errorMsg unchanged. A body without "message" gets the
                                // fixed fallback text.
                                val errorMsg: String =
                                    if (json.has("message")) json.optString("message").apply {
                                        println("Got this error :: $this")
                                    }
                                    else "An unexpected error occurred!"

                                throw ApiValidationErrorException(errorMsg)
                            }
                        }

                        else -> {
                            // The body is not read for other statuses, so they all surface as the
                            // same "Network Error" message.
                            throw HttpException("Network Error")
                        }
                    }
                }

                res.body<Any?>()
            }
        )

    /**
     * Same status mapping as deleteAllergies. The decoded body is returned untyped.
     */
    override suspend fun deleteMedication(id: String): Any =
        networkHandler.safeApiCall(
            apiCall = {
                val res = homeService.deleteMedication(id)
                if (res.status.value !in (200..299)) {
                    when (res.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        HttpStatusCode.UnprocessableEntity, HttpStatusCode.PaymentRequired -> {
                            val result: String = res.bodyAsText()
                            if (result.isNotEmpty()) {
                                val json = JSONObject(result)

                                val errorMsg: String =
                                    if (json.has("message")) json.optString("message").apply {
                                        println("Got this error :: $this")
                                    }
                                    else "An unexpected error occurred!"

                                throw ApiValidationErrorException(errorMsg)
                            }
                        }

                        else -> {
                            throw HttpException("Network Error")
                        }
                    }
                }

                res.body<Any?>()
            }
        )

    /**
     * Unlike the other calls, this unwraps the BaseResponse envelope and returns only its data
     * field, which may be null even on a 2xx.
     */
    override suspend fun bookAppointment(appointmentReq: BookPhysicianRequest): Any =
        networkHandler.safeApiCall(
            apiCall = {
                val res = homeService.bookAppointment(appointmentReq)
                if (res.status.value !in (200..299)) {
                    // The mapping here matches deleteAllergies, so a change to one branch needs
                    // the same change in all four methods.
                    when (res.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        HttpStatusCode.UnprocessableEntity, HttpStatusCode.PaymentRequired -> {
                            val result: String = res.bodyAsText()
                            if (result.isNotEmpty()) {
                                val json = JSONObject(result)

                                val errorMsg: String =
                                    if (json.has("message")) json.optString("message").apply {
                                        println("Got this error :: $this")
                                    }
                                    else "An unexpected error occurred!"

                                throw ApiValidationErrorException(errorMsg)
                            }
                        }

                        else -> {
                            throw HttpException("Network Error")
                        }
                    }
                }

                return@safeApiCall res.body<BaseResponse<BookAppointmentResponse?>>().data
            }
        )

    /**
     * Same status mapping as deleteAllergies. The whole decoded body is returned untyped rather
     * than its data field.
     */
    override suspend fun updateAppointment(appointmentReq: UpdateBookingRequest): Any =
        networkHandler.safeApiCall(
            apiCall = {
                val res = homeService.updateAppointment(appointmentReq)
                if (res.status.value !in (200..299)) {
                    when (res.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        HttpStatusCode.UnprocessableEntity, HttpStatusCode.PaymentRequired -> {
                            val result: String = res.bodyAsText()
                            if (result.isNotEmpty()) {
                                val json = JSONObject(result)

                                val errorMsg: String =
                                    if (json.has("message")) json.optString("message").apply {
                                        println("Got this error :: $this")
                                    }
                                    else "An unexpected error occurred!"

                                throw ApiValidationErrorException(errorMsg)
                            }
                        }

                        else -> {
                            throw HttpException("Network Error")
                        }
                    }
                }

                return@safeApiCall res.body<Any?>()
            }
        )
}
