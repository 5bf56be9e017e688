package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.model.BookingDetailsResponse
import com.bralerix.patientapp.model.DoctorProfileDetails
import com.bralerix.patientapp.model.GetInsuranceResponse
import com.bralerix.patientapp.model.UserRequestCount
import io.ktor.client.call.body
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import org.json.JSONObject

/**
 * Repository over HomeService. Every call runs inside networkHandler.safeApiCall and maps the HTTP
 * status to an exception before the body is decoded.
 */
class HomeRepositoryImpl(
    private val networkHandler: NetworkHandler,
    private val homeService: HomeService
) : HomeRepository {

    /**
     * Fetches booking details for one request of a patient and returns the envelope's data.
     */
    override suspend fun appointmentEditDetails(
        requestId: String,
        patientID: String
    ): BookingDetailsResponse? {
        return networkHandler.safeApiCall {
            val result = homeService.appointmentEditDetails(
                requestId,
                patientID
            )
            // Status is checked before anything is decoded, so error bodies are never parsed as
            // BaseResponse. Any 2xx, e.g. 200 or 204, falls through to the decode at the end.
            when (result.status.value) {
                in 200..299 -> {
                }// Http code 2xx
                else -> when (result.status) {
                    // A 401 throws UnAuthorizedAccessException instead of HttpException, so
                    // callers can catch it on its own.
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }

                    // 402 and 422 share handling: both are read as a JSON body whose "message"
                    // becomes the error text.
                    HttpStatusCode.PaymentRequired,
                    HttpStatusCode.UnprocessableEntity -> {//422
                        // ApiValidationErrorException
                        val errorContent = result.bodyAsText()
                        if (errorContent.isNotEmpty()) {
                            // A body that is not a JSON object makes this constructor throw
                            // JSONException rather than ApiValidationErrorException.
                            val JObjs = JSONObject(errorContent)
                            // Without a "message" key the generic text is used, so any other
                            // fields in the error body are dropped.
                            val errorMessage = when {
                                JObjs.has("message") -> {
                                    JObjs.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                }

                                else -> "An unexpected error occurred!"
                            }
                            throw ApiValidationErrorException(errorMessage)
                        }
                    }

                    else -> {
                        // Every other status, e.g. 404 or 500, ends here with a fixed message, and
                        // its body is never read.
                        throw HttpException(message = "Network Error")
                    }
                }
            }
            // The payload sits under "data" in the BaseResponse envelope and may be null even
            // after a 2xx.
            result.call.body<BaseResponse<BookingDetailsResponse?>>().data
        }
    }

    /**
     * Uses the same status mapping as appointmentEditDetails and returns the UserRequestCount for
     * this doctor and patient pair.
     */
    override suspend fun getPendingCount(
        doctorID: String,
        patientID: String
    ): UserRequestCount? {
        return networkHandler.safeApiCall {
            val result = homeService.getPendingCount(
                doctorID,
                patientID
            )
            when (result.status.value) {
                in 200..299 -> {
                }// Http code 2xx
                else -> when (result.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }

                    HttpStatusCode.PaymentRequired,
                    HttpStatusCode.UnprocessableEntity -> {//422
                        // ApiValidationErrorException
                        val errorContent = result.bodyAsText()
                        if (errorContent.isNotEmpty()) {
                            val JObjs = JSONObject(errorContent)
                            val errorMessage = when {
                                JObjs.has("message") -> {
                                    JObjs.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                }

                                else -> "An unexpected error occurred!"
                            }
                            throw ApiValidationErrorException(errorMessage)
                        }
                    }

                    else -> {
                        throw HttpException(message = "Network Error")
                    }
                }
            }
            result.call.body<BaseResponse<UserRequestCount?>>().data
        }
    }

    /**
     * Uses the same status mapping and returns the profile of one doctor.
     */
    override suspend fun doctorProfileDetails(
        doctorId: String
    ): DoctorProfileDetails? {
        return networkHandler.safeApiCall {
            val result = homeService.doctorProfileDetails(doctorId)
            when (result.status.value) {
                in 200..299 -> {
                }// Http code 2xx
                else -> when (result.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }

                    HttpStatusCode.PaymentRequired,
                    HttpStatusCode.UnprocessableEntity -> {//422
                        // ApiValidationErrorException
                        val errorContent = result.bodyAsText()
                        if (errorContent.isNotEmpty()) {
                            val JObjs = JSONObject(errorContent)
                            val errorMessage = when {
                                JObjs.has("message") -> {
                                    JObjs.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                }

                                else -> "An unexpected error occurred!"
                            }
                            throw ApiValidationErrorException(errorMessage)
                        }
                    }

                    else -> {
                        throw HttpException(message = "Network Error")
                    }
                }
            }
            result.call.body<BaseResponse<DoctorProfileDetails?>>().data
        }
    }

    /**
     * Uses the same status mapping. isMember is forwarded as a String, unchanged.
     */
    override suspend fun getInsurances(
        isMember: String,
        patientID: String
    ): GetInsuranceResponse? {
        return networkHandler.safeApiCall {
            val result = homeService.getInsurances(isMember, patientID)
            when (result.status.value) {
                in 200..299 -> {
                }// Http code 2xx
                else -> when (result.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }

                    HttpStatusCode.PaymentRequired,
                    HttpStatusCode.UnprocessableEntity -> {//422
                        // ApiValidationErrorException
                        val errorContent = result.bodyAsText()
                        if (errorContent.isNotEmpty()) {
                            val JObjs = JSONObject(errorContent)
                            val errorMessage = when {
                                JObjs.has("message") -> {
                                    JObjs.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                }

                                else -> "An unexpected error occurred!"
                            }
                            throw ApiValidationErrorException(errorMessage)
                        }
                    }

                    else -> {
                        throw HttpException(message = "Network Error")
                    }
                }
            }
            result.call.body<BaseResponse<GetInsuranceResponse?>>().data
        }
    }

}
