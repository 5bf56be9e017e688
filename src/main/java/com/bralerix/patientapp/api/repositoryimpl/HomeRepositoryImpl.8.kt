package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.model.DoctorFilterResponse
import com.bralerix.patientapp.model.NotificationResponse
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.model.UserUpdateInfo
import io.ktor.client.call.body
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import org.json.JSONObject

/**
 * Every method here follows the same rule: run the HomeService call inside
 * networkHandler.safeApiCall, map error statuses to exceptions, then return only the "data" field
 * of the BaseResponse envelope.
 */
class HomeRepositoryImpl(
    private val networkHandler: NetworkHandler,
    private val homeService : HomeService
) : HomeRepository {
    /**
     * Fetches one profile. Both arguments are passed to HomeService unchanged.
     */
    override suspend fun getProfileInfo(memberId: String,isMember:String): UserData? {
        return networkHandler.safeApiCall {
            val response = homeService.getProfileInfo(memberId,isMember)

            // Only 2xx passes straight to body parsing. For example, 204 reaches the decode below,
            // while 302 or 500 falls to the else branch.
            if (response.status.value !in 200..299) {
                when (response.status) {
                    // 401 is checked first and never reads the body.
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }
                    // 402 and 422 are the only statuses whose body is read for a server-supplied
                    // message.
                    HttpStatusCode.PaymentRequired,HttpStatusCode.UnprocessableEntity -> {
                        // An empty error body falls through to reading the regular response body.
                        val errorMessage = response.bodyAsText()
                        if (errorMessage.isNotEmpty()) {
                            // The constructor throws JSONException when the non-empty error body
                            // is not a JSON object, so that exception leaves this block instead of
                            // ApiValidationErrorException.
                            val jsonObject = JSONObject(errorMessage)

                            // A body without a "message" key still fails, with the fixed fallback
                            // text.
                            val mMessage = if (jsonObject.has("message")) {
                                val message = jsonObject.optString("message")
                                println("Got this error :: $message")
                                message
                            } else "An unexpected error occurred!"
                            throw ApiValidationErrorException(error = mMessage)
                        }
                    }
                    else -> {
                        // Every other non-2xx status gets the same generic text, so the real
                        // status code is not carried in the exception.
                        throw HttpException(errorMessage = "Network Error")
                    }
                }
            }
            // The response is unwrapped from BaseResponse, and a missing or null "data" field
            // yields null rather than an error.
            response.body<BaseResponse<UserData?>>().data
        }
    }

    override suspend fun updateUserProfileInfo(userInformation: UserUpdateInfo): UserData? {
        return networkHandler.safeApiCall {
            val response = homeService.updateUserProfileInfo(userInformation)

            if (response.status.value !in 200..299) {
                when (response.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }
                    HttpStatusCode.PaymentRequired,HttpStatusCode.UnprocessableEntity -> {
                        // An empty error body falls through to reading the regular response body.
                        val errorMessage = response.bodyAsText()
                        if (errorMessage.isNotEmpty()) {
                            val jsonObject = JSONObject(errorMessage)

                            val mMessage = if (jsonObject.has("message")) {
                                val message = jsonObject.optString("message")
                                println("Got this error :: $message")
                                message
                            } else "An unexpected error occurred!"
                            throw ApiValidationErrorException(error = mMessage)
                        }
                    }
                    else -> {
                        throw HttpException(errorMessage = "Network Error")
                    }
                }
            }
            response.body<BaseResponse<UserData?>>().data
        }
    }

    override suspend fun getNotification(): List<NotificationResponse>? {
        return networkHandler.safeApiCall {
            val response = homeService.getNotification()

            if (response.status.value !in 200..299) {
                when (response.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }
                    HttpStatusCode.PaymentRequired,HttpStatusCode.UnprocessableEntity -> {
                        // An empty error body falls through to reading the regular response body.
                        val errorMessage = response.bodyAsText()
                        if (errorMessage.isNotEmpty()) {
                            val jsonObject = JSONObject(errorMessage)

                            val mMessage = if (jsonObject.has("message")) {
                                val message = jsonObject.optString("message")
                                println("Got this error :: $message")
                                message
                            } else "An unexpected error occurred!"
                            throw ApiValidationErrorException(error = mMessage)
                        }
                    }
                    else -> {
                        throw HttpException(errorMessage = "Network Error")
                    }
                }
            }
            // A null list is distinct from an empty one and is returned as is.
            response.body<BaseResponse<List<NotificationResponse>?>>().data
        }
    }

    override suspend fun getFilterDoc(): DoctorFilterResponse? {
        return networkHandler.safeApiCall {
            val response = homeService.getFilterDoc()

            if (response.status.value !in 200..299) {
                when (response.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }
                    HttpStatusCode.PaymentRequired,HttpStatusCode.UnprocessableEntity -> {
                        // An empty error body falls through to reading the regular response body.
                        val errorMessage = response.bodyAsText()
                        if (errorMessage.isNotEmpty()) {
                            val jsonObject = JSONObject(errorMessage)

                            val mMessage = if (jsonObject.has("message")) {
                                val message = jsonObject.optString("message")
                                println("Got this error :: $message")
                                message
                            } else "An unexpected error occurred!"
                            throw ApiValidationErrorException(error = mMessage)
                        }
                    }
                    else -> {
                        throw HttpException(errorMessage = "Network Error")
                    }
                }
            }
            response.body<BaseResponse<DoctorFilterResponse?>>().data
        }
    }

}
