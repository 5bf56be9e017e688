package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.model.SavePaymentProofRequest
import com.bralerix.patientapp.model.SavePaymentProofResponse
import com.bralerix.patientapp.payment.PayMethods
import io.ktor.client.call.body
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import org.json.JSONObject
import java.io.File

// Calls the home service for payment methods, doctor like and unlike, and payment proof upload.
// Each override wraps its remote call in the network handler and maps failed responses
// to the app's exceptions.
class HomeRepositoryImpl(private val networkHandler: NetworkHandler, private val homeService: HomeService): HomeRepository {

    override suspend fun getPaymentMethods(requestID: String?, doctorId: String?) = networkHandler.safeApiCall {
        // The service takes the doctor id before the request id, so the two are passed in the
        // reverse of this method's order.
        val response = homeService.getPaymentMethods(doctorId, requestID)
        // Any status outside 2xx, including 1xx and 3xx, is handled as a failure below.
        if (response.status.value !in 200..299) {
            when(response.status) {
                HttpStatusCode.Unauthorized -> {
                    throw UnAuthorizedAccessException()
                }
                // Both 402 and 422 carry a JSON body whose "message" field becomes the validation
                // error text. Without that field the fixed fallback text is used.
                HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                    val responseString = response.bodyAsText()
                    // An empty body throws nothing here, so control leaves the when and reaches
                    // the body decoding at the end.
                    if (!responseString.isEmpty()) {
                        // A body that is not a JSON object makes this constructor throw
                        // JSONException instead of the validation error.
                        val obj = JSONObject(responseString)
                        var message: String = "An unexpected error occurred!"
                        if (obj.has("message")) {
                            message = obj.optString("message")
                            println("Got this error :: $message")
                        }
                        throw ApiValidationErrorException(message)
                    }
                }
                else -> {
                    // Every other non-2xx status maps to a generic network error, and the body is
                    // never read.
                    throw HttpException(
                        message = "Network Error",
                    )
                }
            }
        }
        // Only the data field of the envelope is returned, so an envelope with null data yields
        // null.
        response.body<BaseResponse<PayMethods?>>().data
    }

    /**
     * Uses the same status mapping as getPaymentMethods. On success the body is decoded untyped,
     * with no envelope unwrapping.
     */
    override suspend fun likeDoctor(doctorId: String): Any? = networkHandler.safeApiCall {
        val response = homeService.likeDoctor(doctorId)
        if (response.status.value !in 200..299) {
            when(response.status) {
                HttpStatusCode.Unauthorized -> {
                    throw UnAuthorizedAccessException()
                }
                HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                    val responseString = response.bodyAsText()
                    if (!responseString.isEmpty()) {
                        val obj = JSONObject(responseString)
                        var message: String = "An unexpected error occurred!"
                        if (obj.has("message")) {
                            message = obj.optString("message")
                            println("Got this error :: $message")
                        }
                        throw ApiValidationErrorException(message)
                    }
                }
                else -> {
                    throw HttpException(
                        message = "Network Error",
                    )
                }
            }
        }
        response.body<Any?>()
    }

    override suspend fun unlikeDoctor(doctorId: String): Any? = networkHandler.safeApiCall {
        val response = homeService.unLikeDoctor(doctorId)
        if (response.status.value !in 200..299) {
            when(response.status) {
                HttpStatusCode.Unauthorized -> {
                    throw UnAuthorizedAccessException()
                }
                HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                    val responseString = response.bodyAsText()
                    if (!responseString.isEmpty()) {
                        val obj = JSONObject(responseString)
                        var message: String = "An unexpected error occurred!"
                        if (obj.has("message")) {
                            message = obj.optString("message")
                            println("Got this error :: $message")
                        }
                        throw ApiValidationErrorException(message)
                    }
                }
                else -> {
                    throw HttpException(
                        message = "Network Error",
                    )
                }
            }
        }
        response.body<Any?>()
    }

    /**
     * The request may be null. It is passed to the service unchanged alongside the file.
     */
    override suspend fun uploadPaymentProof(savePaymentProofRequest: SavePaymentProofRequest?, file: File): Any? = networkHandler.safeApiCall {
        val response = homeService.uploadPaymentProof(savePaymentProofRequest, file)
        if (response.status.value !in 200..299) {
            when(response.status) {
                HttpStatusCode.Unauthorized -> {
                    throw UnAuthorizedAccessException()
                }
                HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {

                    val responseString = response.bodyAsText()
                    if (!responseString.isEmpty()) {
                        val obj = JSONObject(responseString)
                        var message: String = "An unexpected error occurred!"
                        if (obj.has("message")) {
                            message = obj.optString("message")
                            println("Got this error :: $message")
                        }
                        throw ApiValidationErrorException(message)
                    }
                }
                else -> {
                    throw HttpException(
                        message = "Network Error",
                    )
                }
            }
        }
        // Unwraps the envelope the same way as getPaymentMethods, so null data yields null.
        response.body<BaseResponse<SavePaymentProofResponse?>>().data
    }

}
