package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.model.GetInsuranceResponse
import com.bralerix.patientapp.model.HmoData
import com.bralerix.patientapp.model.UploadResponse
import io.ktor.client.call.body
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import org.json.JSONObject

// Insurance add/update calls and the HMO lookup, each running its service call through the
// network handler and checking the response status.
class HomeRepositoryImpl(val networkHandler: NetworkHandler, private val homeService: HomeService) :
    HomeRepository {

    override suspend fun addAndUpdateHmos(addInsuranceRequest: GetInsuranceResponse): UploadResponse? {
        // The status checks run inside apiCall, so their exceptions are raised within safeApiCall
        // rather than directly to the caller.
        return networkHandler.safeApiCall(apiCall = {
            homeService.addAndUpdateHmos(addInsuranceRequest).let { response ->
                if (response.status.value !in 200 until 300) {
                    // Only statuses 200 to 299 skip this block. For example, 204 goes straight to
                    // body parsing, while 400 or 500 reach the else branch and throw
                    // HttpException.
                    when (response.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        // 402 and 422 are the only statuses whose body is read for a server
                        // message. With a non-empty body they always throw
                        // ApiValidationErrorException.
                        HttpStatusCode.PaymentRequired,
                        HttpStatusCode.UnprocessableEntity -> {
                            val errorBody = response.bodyAsText()
                            // An empty error body falls through to the normal response parsing.
                            if (errorBody.isNotEmpty()) {
                                // The error body must be a JSON object. Otherwise the JSONObject
                                // constructor throws JSONException instead of
                                // ApiValidationErrorException.
                                val jsonObject = JSONObject(errorBody)
                                val errorMessage =
                                    if (jsonObject.has("message")) {
                                        // The has() check keeps a missing key on the generic
                                        // message rather than the empty string optString would
                                        // return.
                                        val error = jsonObject.optString("message")
                                        println("Got this error :: $error")
                                        error
                                    } else {
                                        "An unexpected error occurred!"
                                    }

                                throw ApiValidationErrorException(errorMessage)
                            }
                        }

                        else -> throw HttpException("Network Error")
                    }
                }
                // Only the data field of the envelope is returned, so a successful response whose
                // data is null yields null.
                response.body<BaseResponse<UploadResponse?>>().data
            }
        })
    }

    /**
     * Status handling matches addAndUpdateHmos and getHmo. A change to one of the three usually
     * has to be repeated in the others.
     */
    override suspend fun addAndUpdatePhilInsurances(addInsuranceRequest: GetInsuranceResponse): UploadResponse? {
        return networkHandler.safeApiCall(apiCall = {
            homeService.addAndUpdatePhilInsurances(addInsuranceRequest).let { response ->
                if (response.status.value !in 200 until 300) {
                    when (response.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        HttpStatusCode.PaymentRequired,
                        HttpStatusCode.UnprocessableEntity -> {
                            val errorBody = response.bodyAsText()
                            // An empty error body falls through to the normal response parsing.
                            if (errorBody.isNotEmpty()) {
                                val jsonObject = JSONObject(errorBody)
                                val errorMessage =
                                    if (jsonObject.has("message")) {
                                        val error = jsonObject.optString("message")
                                        println("Got this error :: $error")
                                        error
                                    } else {
                                        "An unexpected error occurred!"
                                    }

                                throw ApiValidationErrorException(errorMessage)
                            }
                        }

                        else -> throw HttpException("Network Error")
                    }
                }
                response.body<BaseResponse<UploadResponse?>>().data
            }
        })
    }

    /**
     * Same status handling as the insurance calls, with a list payload instead of UploadResponse.
     */
    override suspend fun getHmo(): List<HmoData>? {
        return networkHandler.safeApiCall(
            apiCall = {
                homeService.getHmo().let { response ->
                    if (response.status.value !in 200 until 300) {
                        when (response.status) {
                            HttpStatusCode.Unauthorized -> {
                                throw UnAuthorizedAccessException()
                            }

                            HttpStatusCode.PaymentRequired,
                            HttpStatusCode.UnprocessableEntity -> {
                                val errorBody = response.bodyAsText()
                                // An empty error body falls through to the normal response parsing.
                                if (errorBody.isNotEmpty()) {
                                    val jsonObject = JSONObject(errorBody)
                                    val errorMessage =
                                        if (jsonObject.has("message")) {
                                            val error = jsonObject.optString("message")
                                            println("Got this error :: $error")
                                            error
                                        } else {
                                            "An unexpected error occurred!"
                                        }

                                    throw ApiValidationErrorException(errorMessage)
                                }
                            }

                            else -> throw HttpException("Network Error")
                        }
                    }


                    // Null comes back when the envelope carries no data. An empty list is passed
                    // through as it is.
                    response.body<BaseResponse<List<HmoData>?>>().data
                }
            })
    }
}
