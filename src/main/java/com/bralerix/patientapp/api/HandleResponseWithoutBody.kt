/*
 * Decodes a Ktor HttpResponse on 2xx straight into T, without the BaseResponse envelope, so the
 * result is the whole body and is non-null by type. A 401 throws UnAuthorizedAccessException, and
 * a 402 or 422 throws ApiValidationErrorException with the JSON body's "message" or a generic
 * text. Any other status throws HttpException.
 */
package com.bralerix.patientapp.api

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import org.json.JSONObject

suspend inline fun <reified T> HttpResponse.handleResponseWithOutBody(): T =
    if (this.status.value in 200..299) {
        call.body<T>()
    } else if (status == HttpStatusCode.Unauthorized) {
        throw UnAuthorizedAccessException()
    } else if (status == HttpStatusCode.PaymentRequired || status == HttpStatusCode.UnprocessableEntity) {
        val responseString = bodyAsText()
        if (responseString.isNotEmpty()) {
            // A body that is not a JSON object makes this constructor throw JSONException before
            // any validation exception is built.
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
