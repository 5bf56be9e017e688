package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.Allergy
import com.bralerix.patientapp.model.BaseResponse
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import org.json.JSONObject

/**
 * Each call checks the status itself before reading the body, so a non-2xx response is turned into
 * an exception rather than parsed as a success payload.
 */
class HomeRepositoryImpl(
    private val networkHandler: NetworkHandler,
    private val homeService: HomeService,
) : HomeRepository {
    override suspend fun deleteMedHistory(
        memberId: String,
        isMember: Boolean?
    ): Any? {
        return networkHandler.safeApiCall {
            val response = homeService.deleteMedHistory(
                memberId,
                isMember
            )
            val code = response.status.value
            // Only 200..299 counts as success. For example, 204 passes, while 300 and 199 go into
            // the error branches.
            if (code < 200 || code >= 300) {
                // A 401 is raised as its own exception type so callers can tell an expired or
                // missing session apart from other failures.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    // The body is read as raw text here because 402 and 422 responses carry a JSON
                    // error object, not the success model.
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        // org.json throws JSONException if a non-empty error body is not a JSON
                        // object.
                        val jObjError = JSONObject(errorBody)
                        // The server's "message" field becomes the text of the validation error.
                        // If that field is absent, a generic message is used instead.
                        val eMessage = if (jObjError.has("message")) {
                            val message = jObjError.optString("message")
                            println("Got this error :: $message")
                            message
                        } else "An unexpected error occurred!"
                        throw ApiValidationErrorException(eMessage)
                    }
                } else {
                    // Every other non-2xx status, such as 404 or 500, becomes the same generic
                    // network error. Its body is never read.
                    throw HttpException("Network Error")
                }
            }
            response.body<Any?>()
        }
    }

    /**
     * This returns only the data field of the wrapped response, so a response without a data field
     * gives null rather than an empty list.
     */
    override suspend fun getAllergies(memberId: String, isMember: String): List<Allergy>? {
        return networkHandler.safeApiCall {

            val response = homeService.getAllergies(memberId, isMember)


            val code = response.status.value
            if (code < 200 || code >= 300) {
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jObjError = JSONObject(errorBody)
                        val eMessage = if (jObjError.has("message")) {
                            val message = jObjError.optString("message")
                            println("Got this error :: $message")
                            message
                        } else "An unexpected error occurred!"

                        throw ApiValidationErrorException(eMessage)
                    }
                } else {
                    throw HttpException("Network Error")
                }
            }
            // Decoding assumes the 2xx body has the BaseResponse shape. Its data field is nullable
            // and is passed through unchanged.
            response.body<BaseResponse<List<Allergy>?>>().data

        }
    }

    override suspend fun addAllergies(
        memberId: String,
        isMember: String,
        agent: String,
        severity: String,
        remarks: String
    ): Any? {
        return networkHandler.safeApiCall {

            val response = homeService.addAllergies(memberId, isMember, agent, severity, remarks)


            val code = response.status.value
            if (code < 200 || code >= 300) {
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jObjError = JSONObject(errorBody)
                        val eMessage = if (jObjError.has("message")) {
                            val message = jObjError.optString("message")
                            println("Got this error :: $message")
                            message
                        } else "An unexpected error occurred!"

                        throw ApiValidationErrorException(eMessage)
                    }
                } else {
                    throw HttpException("Network Error")
                }
            }
            response.body<Any?>()

        }
    }

    override suspend fun editAllergies(
        memberId: String,
        isMember: String,
        agent: String,
        severity: String,
        remarks: String,
        id: String
    ): Any? {
        return networkHandler.safeApiCall {

            val response = homeService.editAllergies(memberId, isMember, agent, severity, remarks, id)


            val code = response.status.value
            if (code < 200 || code >= 300) {
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jObjError = JSONObject(errorBody)
                        val eMessage = if (jObjError.has("message")) {
                            val message = jObjError.optString("message")
                            println("Got this error :: $message")
                            message
                        } else "An unexpected error occurred!"

                        throw ApiValidationErrorException(eMessage)
                    }
                } else {
                    throw HttpException("Network Error")
                }
            }
            response.body<Any?>()

        }
    }
}
