/*
 * Turns a Ktor HttpResponse into decoded data or an error, in three variants that share one status
 * mapping. A 2xx body is decoded from the BaseResponse or BasePagingResponse envelope, and 401
 * becomes UnAuthorizedAccessException. A 402 or 422 carries the server text from the JSON body's
 * "message" field, and every other status counts as a network error. handleKtorResponse and
 * handlePaginationResponse throw these errors for the caller to catch, while
 * handleKtorResponseWithFlow reports each outcome as UIState values on a cold Flow.
 */
package com.bralerix.patientapp.api

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.model.BasePagingResponse
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.state.UIState
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject
import kotlin.math.ceil

/**
 * On 2xx this returns the envelope's data field, which can be null even on success; on any other
 * status it throws.
 */
suspend inline fun <reified T> HttpResponse.handleKtorResponse(): T? =
    if (this.status.value in 200..299) {
        call.body<BaseResponse<T>>().data
    } else if (status == HttpStatusCode.Unauthorized) {
        throw UnAuthorizedAccessException()
    } else if (status == HttpStatusCode.PaymentRequired || status == HttpStatusCode.UnprocessableEntity) {
        val responseString = bodyAsText()
        if (responseString.isNotEmpty()) {
            // A body that is not a JSON object makes this constructor throw JSONException instead
            // of the validation exception below.
            val responseJson = JSONObject(responseString)
            val message: String =
                if (responseJson.has("message")) {
                    val mess = responseJson.optString("message")
                    println("Got this error :: $mess")
                    mess
                } else {
                    "An unexpected error occurred!"
                }
            throw ApiValidationErrorException(message)
        }
        // An empty error body is reported with a generic message
        throw ApiValidationErrorException("An unexpected error occurred!")
    } else {
        throw HttpException("Network Error")
    }


/**
 * Emits Loading first, then one Success or Error; the response already exists, so collecting only
 * reads and decodes its body.
 */
inline fun <reified T> HttpResponse.handleKtorResponseWithFlow(): Flow<UIState<T>> = flow {
    emit(UIState.Loading)
    try {
        if (this@handleKtorResponseWithFlow.status.value in 200..299) {
            val data = call.body<BaseResponse<T>>()?.data
            // A 2xx envelope with null data becomes an Error here, whereas handleKtorResponse
            // returns null for it.
            if (data != null) {
                emit(UIState.Success(data))
            } else {
                emit(UIState.Error("An unexpected error occurred!"))
            }
        } else if (status == HttpStatusCode.Unauthorized) {
            // The catch below handles this throw, so a 401 reaches collectors as an Error state
            // with the exception's message, not as an exception.
            throw UnAuthorizedAccessException()
        } else if (status == HttpStatusCode.PaymentRequired || status == HttpStatusCode.UnprocessableEntity) {
            val responseString = bodyAsText()
            if (responseString.isNotEmpty()) {
                val responseJson = JSONObject(responseString)
                val message: String =
                    if (responseJson.has("message")) {
                        val mess = responseJson.optString("message")
                        mess
                    } else {
                        "An unexpected error occurred!"
                    }
                emit(UIState.Error(message))
            } else {
                emit(UIState.Error("An unexpected error occurred!"))
            }
        } else {
            emit(UIState.Error("Network Error"))
        }
    } catch (e: Exception) {
        println("ERROR IN IMPLEMENTATION :: ${e.message}")
        // An exception with no message yields an Error with an empty string.
        emit(UIState.Error(e.message ?: ""))
    }
}


/**
 * Returns whether more pages exist, the total record count and this page's records; a non-2xx
 * status throws with the same mapping as handleKtorResponse.
 */
suspend inline fun <reified T> HttpResponse.handlePaginationResponse(): Triple<Boolean, Int?, List<T>?> {
    if (this.status.value !in 200..299) {
        if (status == HttpStatusCode.Unauthorized) {
            throw UnAuthorizedAccessException()
        } else if (status == HttpStatusCode.PaymentRequired || status == HttpStatusCode.UnprocessableEntity) {
            val responseString = bodyAsText()
            if (responseString.isNotEmpty()) {
                val responseJson = JSONObject(responseString)
                val message: String =
                    if (responseJson.has("message")) {
                        val mess = responseJson.optString("message")

                        mess
                    } else {
                        "An unexpected error occurred!"
                    }
                throw ApiValidationErrorException(message)
            } else throw ApiValidationErrorException("An unexpected error occurred!")
        } else {
            throw HttpException("Network Error")
        }
    }
    val response = call.body<BasePagingResponse<T>>()
    val pages = response
        .data?.pagination?.total
    // Total pages is total divided by pageSize, rounded up: total 45 and pageSize 10 give
    // ceil(4.5) = 5, a pageSize of 0 gives 0, and a missing pageSize or total gives null.
    val totalPages = if (response?.data != null && response.data!!.pagination != null && pages != null) {
        val pageSize = response.data!!.pagination!!.pageSize
        pageSize?.let { if (pageSize != 0) ceil(pages / pageSize.toDouble()).toInt() else 0 }

    } else {
        null
    }

    val pagingData = response.data
    // Missing values count as 0, so page 3 of 5 gives true, page 5 of 5 gives false, and a
    // response with no pagination block gives false.
    return Triple(
        ((pagingData?.pagination?.currentPage ?: 0) < (totalPages ?: 0)),
        pagingData?.pagination?.total,
        pagingData?.records
    )
}
