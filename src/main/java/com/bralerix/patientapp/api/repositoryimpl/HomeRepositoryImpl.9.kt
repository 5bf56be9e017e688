package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.model.MedicationRecord
import com.bralerix.patientapp.model.PagingData
import com.bralerix.patientapp.model.UploadImageRequest
import com.bralerix.patientapp.model.UploadResponse
import io.ktor.client.call.body
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import org.json.JSONObject

// Repository calls that upload an image and manage medication records, each sending its
// request through the network handler and turning error responses into exceptions.
class HomeRepositoryImpl(
    private val networkHandler: NetworkHandler,
    private val homeService: HomeService
) : HomeRepository {


    /**
     * Sends the image for the given member and returns the data field of the response wrapper,
     * which may be null.
     */
    override suspend fun uploadImage(
        imageRequest: UploadImageRequest,
        memberId: String,
        isMember: String
    ): Any {
        // Every exception thrown in this block, including the mapped status errors, is raised
        // inside safeApiCall rather than directly to the caller.
        return networkHandler.safeApiCall {
            val result = homeService.uploadImage(
                imageRequest,
                memberId,
                isMember
            )

            // Only 2xx counts as success. A 401 becomes UnAuthorizedAccessException, and a 402 or
            // 422 with a body becomes ApiValidationErrorException. Any other status becomes
            // HttpException.
            if (result.status.value !in 200..299) {
                when (result.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }

                    HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                        // An empty error body falls through to reading the response body.
                        val errorBody = result.bodyAsText()
                        if (errorBody.isNotEmpty()) {
                            // JSONObject throws JSONException when a non-empty body is not a JSON
                            // object, so plain-text error bodies do not reach the message lookup.
                            val jsonObject = JSONObject(errorBody)
                            // The server's message is used only when the key exists. Otherwise the
                            // fixed fallback text is thrown.
                            val message = if (jsonObject.has("message")) {
                                jsonObject.optString("message").also {
                                    // The server's message is printed to standard output before it
                                    // is thrown.
                                    println("Got this error :: $it")
                                }
                            } else {
                                "An unexpected error occurred!"
                            }
                            throw ApiValidationErrorException(message)
                        }
                    }

                    else -> {
                        throw HttpException("Network Error")
                    }
                }
            }
            // The body is decoded as a BaseResponse wrapper and only its data field is returned. A
            // missing or null data field gives null.
            val response: BaseResponse<UploadResponse?> = result.body()
            response.data
        }
    }

    /**
     * Status handling matches uploadImage, but the return value is the whole decoded body, not an
     * unwrapped data field.
     */
    override suspend fun addMedication(
        medication: String,
        started: String,
        status: String,
        remarks: String,
        memberId: String,
        isMember: String
    ): Any {
        return networkHandler.safeApiCall {
            val result = homeService.addMedication(
                medication,
                started,
                status,
                remarks,
                memberId,
                isMember
            )

            if (result.status.value !in 200..299) {
                    when (result.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                            // An empty error body falls through to reading the response body.
                            val errorBody = result.bodyAsText()
                            if (errorBody.isNotEmpty()) {
                                val jsonObject = JSONObject(errorBody)
                                val message = if (jsonObject.has("message")) {
                                    jsonObject.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                } else {
                                    "An unexpected error occurred!"
                                }
                                throw ApiValidationErrorException(message)
                            }
                        }

                        else -> {
                            throw HttpException("Network Error")
                        }
                    }
            }
            // The body is decoded as Any?, so callers receive whatever structure the deserializer
            // produces, including the wrapper.
            result.body<Any?>()
        }
    }

    /**
     * Same status rules as addMedication. The id picks which record is changed, and the raw
     * decoded body is returned.
     */
    override suspend fun editMedication(
        id: String,
        medication: String,
        started: String,
        status: String,
        remarks: String,
        memberId: String,
        isMember: String
    ): Any? {
        return networkHandler.safeApiCall {
            val result = homeService.editMedication(
                id,
                medication,
                started,
                status,
                remarks,
                memberId,
                isMember
            )

            if (result.status.value !in 200..299) {
                when (result.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }

                    HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                        // An empty error body falls through to reading the response body.
                        val errorBody = result.bodyAsText()
                        if (errorBody.isNotEmpty()) {
                            val jsonObject = JSONObject(errorBody)
                            val message = if (jsonObject.has("message")) {
                                jsonObject.optString("message").also {
                                    println("Got this error :: $it")
                                }
                            } else {
                                "An unexpected error occurred!"
                            }
                            throw ApiValidationErrorException(message)
                        }
                    }

                    else -> {
                        throw HttpException("Network Error")
                    }
                }
            }
            result.body<Any?>()
        }
    }

    /**
     * Returns the data field of the wrapper as paging data of medication records, or null when
     * absent.
     */
    override suspend fun getMedications(
        memberId: String,
        isMember: String
    ): Any {
        return networkHandler.safeApiCall {
            // The third argument is always 0, so every call sends the same value whatever the
            // caller wants.
            val result = homeService.getMedication(
                memberId,
                isMember,
                0
            )

            if (result.status.value !in 200..299) {
                    when (result.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                            // An empty error body falls through to reading the response body.
                            val errorBody = result.bodyAsText()
                            if (errorBody.isNotEmpty()) {
                                val jsonObject = JSONObject(errorBody)
                                val message = if (jsonObject.has("message")) {
                                    jsonObject.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                } else {
                                    "An unexpected error occurred!"
                                }
                                throw ApiValidationErrorException(message)
                            }
                        }

                        else -> {
                            throw HttpException("Network Error")
                        }
                    }
            }
            // Decoding assumes the success body wraps PagingData of MedicationRecord. A different
            // shape fails here after the status checks have passed.
            val response: BaseResponse<PagingData<MedicationRecord>?> = result.body()
            response.data
        }
    }

}
